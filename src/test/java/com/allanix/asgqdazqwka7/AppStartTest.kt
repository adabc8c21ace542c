/*
 * Checks under Robolectric that the manifest's application is CubeApplication, that the launcher
 * intent opens SplashActivity, and that the splash resumes showing the app name as its title.
 */
package com.allanix.asgqdazqwka7

import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.allanix.asgqdazqwka7.ui.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

@RunWith(CubeTestRunner::class)
class AppStartTest {
    @Test
    fun manifestApplicationAndLauncherStart() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is CubeApplication)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)

        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        assertEquals(Lifecycle.State.RESUMED, splash.lifecycle.currentState)
        // The title is found by position, the content root's first child's first child, so
        // reordering the splash layout breaks this lookup.
        val title = splash.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0)
            .let { (it as android.view.ViewGroup).getChildAt(0) as TextView }
        assertEquals(app.getString(R.string.app_name), title.text.toString())
    }
}
