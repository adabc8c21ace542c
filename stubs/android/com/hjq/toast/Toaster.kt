// Stand-in for the Toaster library (JitPack only): shows plain android.widget.Toast messages.
package com.hjq.toast

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.widget.Toast

object Toaster {
    private var application: Application? = null
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun init(application: Application) {
        this.application = application
    }

    @JvmStatic
    fun show(id: Int) {
        showText(id, Toast.LENGTH_SHORT)
    }

    @JvmStatic
    fun showLong(id: Int) {
        showText(id, Toast.LENGTH_LONG)
    }

    /** Like the library, it may be called from any thread: the toast is shown on the main one. */
    private fun showText(id: Int, duration: Int) {
        val app = checkNotNull(application) { "Toaster.init() was not called" }
        val show = Runnable { Toast.makeText(app, app.getString(id), duration).show() }
        if (Looper.myLooper() == Looper.getMainLooper()) show.run() else handler.post(show)
    }
}
