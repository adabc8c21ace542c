package com.allanix.cube.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.allanix.asgqdazqwka7.service.restartAppAfterDelay
import com.hjq.toast.Toaster
import com.allanix.asgqdazqwka7.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Registered by CubeApplication for time, time zone and date changes. The time-based allowance
 * checks rely on the clock, so the user is told and the app restarts, which fetches the system
 * configuration (and the server's time) again.
 */
class TimeChangedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Toaster.showLong(R.string.error_restart_app)
        CoroutineScope(Dispatchers.Main).launch {
            restartAppAfterDelay(context)
        }
    }
}
