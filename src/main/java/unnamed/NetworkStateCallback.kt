/*
 * Tracks connectivity in HomeActivity's isNetworkConnected flag. When a network becomes available
 * while the flag is false, it posts fresh common params paired with true to systemConfTrigger, so
 * the home screen reloads its system config.
 */
package unnamed

import android.net.ConnectivityManager
import android.net.Network
import com.allanix.asgqdazqwka7.CubeApplication
import com.allanix.asgqdazqwka7.ui.home.HomeActivity
import com.allanix.asgqdazqwka7.util.ApiUtils

class NetworkStateCallback(val activity: HomeActivity) :
    ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        if (!activity.isNetworkConnected) {
            activity.isNetworkConnected = true
            //网络断开再连接立即刷新数据
            activity.homeViewModel.systemConfTrigger.postValue(
                ApiUtils.buildCommonParams(CubeApplication.instance) to true
            )
        }
    }

    override fun onLost(network: Network) {
        activity.isNetworkConnected = false
    }
}
