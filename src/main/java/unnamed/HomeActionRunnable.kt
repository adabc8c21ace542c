package unnamed

import com.allanix.asgqdazqwka7.service.V2RayController
import com.allanix.asgqdazqwka7.ui.home.HomeActivity

/**
 * Posted work for the home screen. kind 0: start the VPN service (a later connect waits 800 ms
 * first) and enable the connect button again; kind 1: connect, once VPN consent was given.
 */
class HomeActionRunnable(val activity: HomeActivity, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                V2RayController.startVService(activity)
                activity.binding.circleCenter.isEnabled = true
            }
            else -> activity.connect()
        }
    }
}
