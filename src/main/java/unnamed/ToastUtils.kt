package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.widget.Toast

/** Short toasts and the two connectivity checks the screens and ApiClient ask for. */
object ToastUtils {
    fun show(context: Context, msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    fun showShort(context: Context, msg: String) {
        show(context, msg)
    }

    fun showToast(context: Context, msg: String) {
        show(context, msg)
    }

    /** A null or empty message shows nothing. */
    fun showMessage(context: Context, msg: String?) {
        if (!msg.isNullOrEmpty()) {
            show(context, msg)
        }
    }

    /** True when the active network can reach the internet. */
    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /** True when a VPN network is up on the device. */
    fun isServiceRunning(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
    }
}

fun Context.showToast(msg: String) {
    ToastUtils.show(this, msg)
}
