package unnamed

import android.content.Context
import android.content.Intent

/** The broadcasts between the screens and the VPN service; the extra "key" carries the message. */
object ServiceController {
    const val ACTION_SERVICE = "com.allanix.asgqdazqwka7.action.service"
    const val ACTION_ACTIVITY = "com.allanix.asgqdazqwka7.action.activity"

    /** To the service: 1 asks for the running state, 6 stops the VPN. */
    fun sendMessage(context: Context, what: Int) = send(context, ACTION_SERVICE, what)

    /** To the screens: 11 running, 12 not running, 31 started, 32 start failed, 41 stopped. */
    fun sendToUi(context: Context, what: Int) = send(context, ACTION_ACTIVITY, what)

    private fun send(context: Context, action: String, what: Int) {
        context.sendBroadcast(Intent(action).setPackage(context.packageName).putExtra("key", what))
    }
}
