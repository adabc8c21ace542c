package com.allanix.asgqdazqwka7.exception

/** The server answered with an HTTP error or an empty body. */
class ServerException : Exception()
