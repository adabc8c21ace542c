package com.allanix.asgqdazqwka7.exception

/** The request could not be sent from this device, e.g. there is no network. */
class ClientException(message: String) : Exception(message)
