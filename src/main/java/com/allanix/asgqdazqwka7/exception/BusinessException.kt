package com.allanix.asgqdazqwka7.exception

/** The server answered, but with a code other than 200; the message is the server's. */
open class BusinessException(message: String?) : Exception(message)
