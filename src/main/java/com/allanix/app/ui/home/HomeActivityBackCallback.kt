package com.allanix.app.ui.home

import androidx.activity.OnBackPressedCallback
import androidx.core.view.GravityCompat
import com.allanix.asgqdazqwka7.ui.home.HomeActivity

/**
 * Back 事件处理类
 */
class HomeActivityBackCallback(private val activity: HomeActivity) : OnBackPressedCallback(true){
    /**
     * The callback is built enabled, so it intercepts every back press until it turns itself off.
     */
    override fun handleOnBackPressed() {
        val binding = (activity as HomeActivity).binding
        // An open start drawer takes the back press, so the screen stays open.
        if (binding.drawer.isDrawerOpen(GravityCompat.START)) {
            binding.drawer.closeDrawer(GravityCompat.START)
        } else {
            // Disable first, so the dispatcher skips this callback and falls through to the
            // default back handling instead of calling it again.
            isEnabled = false
            activity.onBackPressedDispatcher.onBackPressed()
            // On again for the next back press, if the screen stays (moved to the background).
            isEnabled = true
        }
    }
}
