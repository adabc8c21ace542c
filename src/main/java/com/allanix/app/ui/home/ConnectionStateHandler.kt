/*
 * Turns a connection-state flag into home-screen updates: the flag goes to
 * HomeActivity.updateConnection, then the status label's text and color are set to match.
 */
package com.allanix.app.ui.home

import androidx.core.content.ContextCompat
import com.allanix.app.R
import com.allanix.asgqdazqwka7.ui.home.HomeActivity

class ConnectionStateHandler(private val activity: HomeActivity) : (Boolean) -> Unit {
    override fun invoke(state: Boolean) {
        // true shows the connected string in green and false the disconnected string in red; both
        // branches call updateConnection before changing the label.
        when (state) {
            true -> {
                HomeActivity.updateConnection(activity, true)
                activity.binding.connectionStatus.text = activity.getString(R.string.connected)
                activity.binding.connectionStatus.setTextColor(ContextCompat.getColor(activity, R.color.signal_green))
            }
            false -> {
                HomeActivity.updateConnection(activity, false)
                activity.binding.connectionStatus.text = activity.getString(R.string.disconnected)
                activity.binding.connectionStatus.setTextColor(ContextCompat.getColor(activity, R.color.signal_red))
            }
        }
    }
}
