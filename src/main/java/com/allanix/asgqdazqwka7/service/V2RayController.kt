package com.allanix.asgqdazqwka7.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.core.content.ContextCompat
import com.allanix.asgqdazqwka7.storage.AppStorage
import java.lang.ref.SoftReference
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import libv2ray.Libv2ray
import libv2ray.V2RayPoint
import org.json.JSONException
import org.json.JSONObject
import unnamed.AppLogger
import unnamed.CubeCallbacks
import unnamed.ServiceController

/** Runs the proxy core for CubeVpnService and answers the screens' messages about it. */
object V2RayController {
    val v2rayPoint: V2RayPoint =
        Libv2ray.newV2RayPoint(CubeCallbacks(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)

    /** The service while it exists; CubeVpnService sets it when created. */
    var serviceRef: SoftReference<CubeVpnService>? = null

    private val messageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.getIntExtra("key", 0)) {
                1 -> ServiceController.sendToUi(context, if (v2rayPoint.isRunning) 11 else 12)
                6 -> serviceRef?.get()?.stopTunnel(true)
            }
        }
    }

    /** Starts CubeVpnService, which starts the core; VPN consent must already be given. */
    fun startVService(context: Context) {
        if (v2rayPoint.isRunning) return
        context.startService(Intent(context.applicationContext, CubeVpnService::class.java))
    }

    /** Runs the core on the selected server's config and reports 31 (started) or 32 (failed). */
    fun startV2Ray() {
        val service = serviceRef?.get() ?: return
        if (v2rayPoint.isRunning) return
        val server = AppStorage.selectedServer
        if (server.isNullOrEmpty()) {
            ServiceController.sendToUi(service, 32)
            return
        }
        ContextCompat.registerReceiver(
            service, messageReceiver, IntentFilter(ServiceController.ACTION_SERVICE),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        v2rayPoint.configureFileContent = withRouting(server, AppStorage.autoConfigure)
        try {
            v2rayPoint.runLoop(false)
        } catch (e: Exception) {
            AppLogger.debug(e.toString())
        }
        ServiceController.sendToUi(service, if (v2rayPoint.isRunning) 31 else 32)
    }

    /** Stops the core (off the calling thread) and reports 41. */
    @OptIn(DelicateCoroutinesApi::class)
    fun stopV2Ray() {
        val service = serviceRef?.get() ?: return
        if (v2rayPoint.isRunning) {
            GlobalScope.launch(Dispatchers.Default) { stopV2rayPoint() }
        }
        ServiceController.sendToUi(service, 41)
        try {
            service.unregisterReceiver(messageReceiver)
        } catch (e: IllegalArgumentException) {
            // not registered: the core was never started
        }
    }

    /** The server config with the routing the mode screen saved (AUTO_CONFIGURE), when both are JSON. */
    private fun withRouting(server: String, routing: String?): String {
        if (routing.isNullOrEmpty()) return server
        return try {
            JSONObject(server).put("routing", JSONObject(routing).getJSONObject("routing")).toString()
        } catch (e: JSONException) {
            server
        }
    }
}
