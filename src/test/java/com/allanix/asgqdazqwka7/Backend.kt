package com.allanix.asgqdazqwka7

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.allanix.asgqdazqwka7.network.ApiClient
import com.allanix.asgqdazqwka7.repository.doSignup
import com.allanix.asgqdazqwka7.storage.AppStorage
import com.allanix.asgqdazqwka7.ui.login.LoginActivity
import com.allanix.asgqdazqwka7.util.ApiUtils
import unnamed.AppUtils
import java.net.URL
import java.nio.file.Files
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.StubServer

/** One stub server on a free port for the whole run, and the app pointed at it by its saved plans. */
object Backend {
    val server: StubServer by lazy { StubServer.start(0, Files.createTempDirectory("stub-server")) }

    /** Gives the device a network with internet and saves the server as the app's plan list (android_domain). */
    fun pointApp() {
        val cm = CubeApplication.instance.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, internet)
        AppStorage.settingsStorage.encode("android_domain", server.baseUrl())
        ApiClient.storedPlans.run { clear(); add(server.baseUrl()) }
        ApiClient.useStored = true
        ApiClient.retryIndex = 0
    }

    /** The app pointed at the server, signed out, with no VPN running. */
    fun signedOut() {
        pointApp()
        AppUtils.clearSessionData(CubeApplication.instance)
        CubeApplication.isCubeRunning.value = false
    }

    /** Lets the main looper run for this long, as a user waiting would see. */
    fun idle(millis: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Runs the main looper until the app's background work has brought the condition about. */
    fun waitUntil(seconds: Int = 10, condition: () -> Boolean) {
        val until = System.currentTimeMillis() + seconds * 1000L
        while (!condition()) {
            check(System.currentTimeMillis() < until) { "timed out" }
            Thread.sleep(5)
            idle(50)
        }
    }

    /** A new account on the server, made as the signup screen makes it, invited by a share code if given. */
    fun account(name: String, pwd: String, invite: String = "") = runBlocking {
        doSignup(ApiUtils.buildCommonParams(CubeApplication.instance) + mapOf("username" to name, "password" to pwd, "recomm_code" to invite))
            .getOrThrow()
    }

    /** The last code the server "sent" to this address (it writes codes to its log). */
    fun codeFor(to: String): String =
        Regex("code for ${Regex.escape(to)}: (\\d{6})").findAll(server.logFile().toFile().readText()).last().groupValues[1]

    /** A new free account, signed in through the login screen. */
    fun signIn(): String {
        val user = "user${System.nanoTime() % 1000000}"
        account(user, "pass1234")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.usernameEditText).setText(user)
        login.findViewById<EditText>(R.id.pwdEditText).setText("pass1234")
        login.findViewById<View>(R.id.loginButton).performClick()
        waitUntil { login.isFinishing }
        return user
    }

    /** Pays for a product (1: VIP, 11: SVIP) on the server's pay page, as only a test may. */
    fun becomeMember(product: Int = 1) {
        server.billingPays = true
        try {
            URL("${server.baseUrl()}pay?product=$product&token=${AppStorage.userToken}").readText()
        } finally {
            server.billingPays = false
        }
    }

    private val screens = mutableListOf<ActivityController<*>>()

    /** Starts a screen as the system would; closeScreens closes it after the test. */
    fun <T : Activity> open(screen: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(screen, intent).also { screens += it }.setup().get()

    /** Closes the test's screens, so no home timer outlives the test. */
    fun closeScreens() {
        screens.forEach { it.pause().stop().destroy() }
        screens.clear()
    }
}

/** The dialog shown under this tag, once it shows. */
fun FragmentManager.dialog(tag: String): DialogFragment {
    Backend.waitUntil { findFragmentByTag(tag) != null }
    return findFragmentByTag(tag) as DialogFragment
}

/** Presses one of the dialog's buttons. */
fun DialogFragment.press(button: Int) {
    requireView().findViewById<View>(button).performClick()
    Backend.idle()
}

fun Activity.type(field: Int, text: String) = findViewById<EditText>(field).run { error = null; setText(text) }

fun Activity.click(button: Int) {
    findViewById<View>(button).performClick()
    Backend.idle()
}

fun Activity.text(view: Int) = findViewById<TextView>(view).text.toString()

/** The activity the screen opened last. */
fun Activity.next(): Intent = shadowOf(this).nextStartedActivity
