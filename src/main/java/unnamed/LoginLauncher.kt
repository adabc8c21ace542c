package unnamed

import android.content.Context
import android.content.Intent
import com.allanix.asgqdazqwka7.ui.login.LoginActivity

object LoginLauncher {
    /** Opens the login screen; flags are added to the intent. */
    fun launch(context: Context, flags: Int) {
        context.startActivity(Intent(context, LoginActivity::class.java).addFlags(flags))
    }
}
