/*
 * Launch screen that finishes if a launcher intent lands on top of an existing task. Otherwise it
 * shows the splash layout, records the install time, fades the view in over one second and hands
 * off to SplashAnimationListener.
 */
package com.allanix.asgqdazqwka7.ui

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import com.allanix.asgqdazqwka7.R
import com.allanix.asgqdazqwka7.storage.AppStorage
import unnamed.SplashAnimationListener

class SplashActivity : BaseActivity() {
    companion object {
        const val NO_FLAG: Int = 0;
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Not being the task root while holding a MAIN/LAUNCHER intent means this splash was
        // started on top of an existing task, so it is finished.
        if (!isTaskRoot) {
            val intent = intent
            val action = intent.action
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && action != null && action == Intent.ACTION_MAIN
            ) {
                finish()
            }
        }

        super.onCreate(savedInstanceState)
        val view: View = View.inflate(this, R.layout.activity_splash, null)
        setContentView(view)
        val packageManager: PackageManager = this.packageManager
        val packageInfo: PackageInfo = packageManager.getPackageInfo(this.packageName, 0)
        val firstInstallTime = packageInfo.firstInstallTime
        val mmkv = AppStorage.settingsStorage
        // firstInstallTime stays the same across updates, so rewriting it on each launch keeps
        // AppStorage.installTime stable.
        mmkv?.encode("INSTALL_TIME", firstInstallTime)
        val alphaAnimation: Animation = AlphaAnimation(0.3f, 1.0f)
        alphaAnimation.duration = 1000
        view.startAnimation(alphaAnimation)
        alphaAnimation.setAnimationListener(SplashAnimationListener(this))
    }

    override fun setupWindowInsets() {
        // No window insets listener on the splash screen.
    }
}
