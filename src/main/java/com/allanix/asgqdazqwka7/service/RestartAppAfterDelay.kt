/*
 * Because delay suspends rather than blocks, the caller's thread stays free during the wait.
 */
package com.allanix.asgqdazqwka7.service

import android.content.Context
import unnamed.AppUtils

/**
 * 延迟 2.5s 后重启应用。
 */
internal suspend fun restartAppAfterDelay(context: Context) {
    kotlinx.coroutines.delay(2500)
    AppUtils.restartApp(context)
}
