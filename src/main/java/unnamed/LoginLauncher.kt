package unnamed

import android.content.Context
import android.content.Intent
import com.allanix.asgqdazqwka7.ui.login.LoginActivity

object LoginLauncher {
    /**
     * Stops the VPN (the service's message 6: free time that ran out, a logout, a bad node) and
     * opens the login screen; kind 4 is the only one the app uses.
     */
    fun launch(context: Context, kind: Int) {
        ServiceController.sendMessage(context, 6)
        context.startActivity(Intent(context, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
