/*
 * Stops the V2Ray point loop, logging any exception at debug level instead of propagating it.
 */
package com.allanix.asgqdazqwka7.service

import unnamed.AppLogger

internal suspend fun stopV2rayPoint() {
    try {
        V2RayController.v2rayPoint.stopLoop()
    } catch (e: Exception) {
        AppLogger.debug(e.toString())
    }
}
