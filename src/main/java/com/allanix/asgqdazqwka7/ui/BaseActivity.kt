/*
 * Base screen for activities: it wraps the context in the user's first system locale, draws the
 * window edge to edge with transparent bars and dark status-bar icons, and shows one loading
 * dialog shared through LoadingDialog. onCreate configures the window before calling
 * setupWindowInsets, which subclasses override to change or drop the insets listener.
 */
package com.allanix.asgqdazqwka7.ui

import android.app.AlertDialog
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.allanix.asgqdazqwka7.R
import unnamed.BaseView
import unnamed.DelayedTask
import unnamed.InsetsListener
import unnamed.LoadingDialog
import unnamed.LocaleContext
import unnamed.LocaleSupport
import unnamed.WindowSupport
import java.util.Locale

abstract class BaseActivity : AppCompatActivity(), BaseView {
    /**
     * Final so every subclass gets the locale wrapper. From API 24 the locale comes from the
     * default LocaleList, on older versions from Locale.getDefault, and a null context is passed
     * on as null.
     */
    final override fun attachBaseContext(newBase: Context?) {
        val wrapper: ContextWrapper? = if (newBase != null) {
            val locale: Locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleSupport.firstLocale(LocaleList.getDefault())
            } else {
                Locale.getDefault()
            }
            LocaleContext.wrap(newBase, locale)
        } else {
            null
        }
        super.attachBaseContext(wrapper)
    }
    open fun setupWindowInsets() {
        val rootView: View = findViewById(android.R.id.content)

        ViewCompat.setOnApplyWindowInsetsListener(rootView, InsetsListener(7))
    }

    fun showLoadingDialog() {
        // The dialog is built once and stored in LoadingDialog.dialog, so later calls, from this
        // or other activities, reuse it with the context it was first built with.
        if (LoadingDialog.dialog == null) {
            val builder = AlertDialog.Builder(this)
            val inflater = LayoutInflater.from(this)
            val view = inflater.inflate(R.layout.dialog_loading, null)
            builder.setView(view)
            builder.setCancelable(false)
            val dialog = builder.create()
            val window = dialog.window
            if (window != null) {
                window.setBackgroundDrawableResource(R.drawable.shape_common_info_bg)
            }
            LoadingDialog.dialog = dialog
        }
        LoadingDialog.dialog?.apply {
            setCanceledOnTouchOutside(false)
            show()
            val window = this.window
            val lp = WindowManager.LayoutParams()
            lp.copyFrom(window?.attributes)
            // The width is set after show() so it applies to the shown window: 180 dp, which is
            // 360 px at density 2.0.
            lp.width = (180 * resources.displayMetrics.density).toInt()
            lp.gravity = Gravity.CENTER
            if (window != null) {
                window.attributes = lp
            }
            LoadingDialog.timeoutTask = DelayedTask(2)
            // Each call schedules a new DelayedTask to run 20 000 ms later.
            LoadingDialog.handler.postDelayed(LoadingDialog.timeoutTask!!, 20000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        // Lets content draw under the status and navigation bars; setupWindowInsets runs last,
        // after every window flag is set.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowSupport.configureApi28(window)
        }
        val insetsController = WindowInsetsControllerCompat(window, window.decorView)
        insetsController.isAppearanceLightStatusBars = true
        setupWindowInsets()
    }
}
