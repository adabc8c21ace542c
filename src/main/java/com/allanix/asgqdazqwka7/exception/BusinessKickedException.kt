package com.allanix.asgqdazqwka7.exception

/** Code 6666: this session was replaced by a newer login, so the user has to sign in again. */
class BusinessKickedException(message: String?) : BusinessException(message)
