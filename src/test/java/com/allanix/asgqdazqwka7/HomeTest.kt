/*
 * Robolectric tests that drive HomeActivity against the stub server through Backend. They cover
 * the header and config after sign-in, the centre button's VPN start and stop, the connect gates,
 * the routing modes, the daily reward, the expiry text, the drawer, back handling and the queue of
 * config dialogs. Each test starts signed out with no stored daily refresh time and closes its
 * screens afterwards. Tests force a branch by writing AppStorage keys such as USER_TYPE,
 * MEMBER_END_TIME, LOCAL_END_TIME and TIME_GAP just before the click that reads them. Tests that
 * use ShadowTunnelBuilder get a temp file as their tunnel.
 */
package com.allanix.asgqdazqwka7

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.VpnService
import android.os.ParcelFileDescriptor
import android.view.Gravity
import android.widget.TextView
import com.allanix.app.ui.home.LineInfoCallback
import com.allanix.asgqdazqwka7.model.LineInfo
import com.allanix.asgqdazqwka7.model.SystemConf
import com.allanix.asgqdazqwka7.repository.HomeRepository
import com.allanix.asgqdazqwka7.service.CubeVpnService
import com.allanix.asgqdazqwka7.storage.AppStorage
import com.allanix.asgqdazqwka7.ui.ChromeViewActivity
import com.allanix.asgqdazqwka7.ui.home.HomeActivity
import com.allanix.asgqdazqwka7.ui.home.SystemConfObserver
import com.google.gson.Gson
import com.allanix.asgqdazqwka7.ui.login.LoginActivity
import com.allanix.asgqdazqwka7.ui.menu.AntiLostActivity
import com.allanix.asgqdazqwka7.ui.menu.LogcatActivity
import com.allanix.asgqdazqwka7.ui.menu.MyProfileActivity
import com.allanix.asgqdazqwka7.ui.menu.ShareActivity
import com.allanix.asgqdazqwka7.ui.product.ProductActivity
import com.allanix.asgqdazqwka7.util.ApiUtils
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import unnamed.todayAsInt

/** The device's side of VpnService.Builder: the tunnel it opens is a file here. */
@Implements(VpnService.Builder::class)
class ShadowTunnelBuilder {
    /**
     * Each call opens a new temp file read-write, so the service gets a usable descriptor without
     * a tun device.
     */
    @Implementation
    fun establish(): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE)
}

/**
 * CubeTestRunner keeps the JNI cipher class and the stubserver package outside Robolectric's
 * sandbox loaders.
 */
@RunWith(CubeTestRunner::class)
class HomeTest {
    /**
     * A getter rather than a stored field, so CubeApplication.instance is read at each use and not
     * captured when the test object is built.
     */
    private val app get() = CubeApplication.instance

    /**
     * Runs before every test, so each one begins with no session and with no stored daily refresh
     * time.
     */
    @Before
    fun loggedOut() {
        Backend.signedOut()
        // Without this, the daily-reward test's first claim would start from whatever refresh time
        // an earlier test left.
        AppStorage.settingsStorage.remove("DAILY_REFRESH_TIME")
    }

    /**
     * Closes whatever the test opened through Backend.open.
     */
    @After
    fun closeHomes() = Backend.closeScreens()

    /**
     * Opens home without waiting for its server requests, for tests that need only the layout or
     * feed the config in themselves.
     */
    private fun start(): HomeActivity = Backend.open(HomeActivity::class.java)

    /** Home, once the system config and the default node have arrived. */
    private fun home(): HomeActivity = start().also {
        // A non-empty selectedServer is taken as the sign that both requests have finished; views
        // read before this could still be unset.
        Backend.waitUntil { !AppStorage.selectedServer.isNullOrEmpty() }
    }

    /**
     * Shorthand for the dialog lookup on home's own fragment manager.
     */
    private fun HomeActivity.dialog(tag: String) = supportFragmentManager.dialog(tag)

    /** Draws the screen for a while: the drawer slides only as it is drawn. */
    private fun settle(home: HomeActivity) {
        val decor = home.window.decorView
        val canvas = Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888))
        // 40 rounds of 50 ms come to 2000 ms of looper time. Each round draws onto an offscreen
        // ARGB_8888 bitmap the size of the decor, so the drawer's slide advances.
        repeat(40) {
            Backend.idle(50)
            decor.draw(canvas)
        }
    }

    /**
     * Returns plain text, so it compares directly with getString results.
     */
    private fun HomeActivity.status() = binding.connectionStatus.text.toString()

    @Test
    fun homeAfterLoginShowsTheAccountAndAppliesTheSystemConfig() {
        // signIn returns the user name that the header is expected to show.
        val user = Backend.signIn()
        val home = home()
        val header = home.binding.navView.getHeaderView(0)
        assertEquals(user, header.findViewById<TextView>(R.id.usernameView).text.toString())
        assertTrue(home.binding.navView.menu.findItem(R.id.menu_profile).isVisible)
        assertEquals(app.getString(R.string.free_line), home.binding.lineButton.text.toString())
        // Home shows the config's notice without any click. Only the start of its message is
        // checked.
        assertTrue(home.dialog("NoticeDialogFragment").requireView().findViewById<TextView>(R.id.tv_reward_message)
            .text.startsWith("This is a test server"))
        assertEquals("Website", home.binding.navView.menu.findItem(R.id.menu_home).title.toString())
        // healthCheckDomain is stored without the trailing slash that baseUrl() ends with, so both
        // sides are compared with that slash trimmed.
        assertEquals(Backend.server.baseUrl().trimEnd('/'), AppStorage.healthCheckDomain)
        // the rings' animators have turned them
        assertNotEquals(0f, home.binding.circleLeft.rotation)
        // Non-zero rotation on both rings shows their animators have run.
        assertNotEquals(0f, home.binding.dotBottom.rotation)
    }

    @Test
    @Config(shadows = [ShadowTunnelBuilder::class])
    fun theCentreButtonConnectsThroughTheVpnServiceAndDisconnects() {
        Backend.signIn()
        val home = home()
        assertEquals(app.getString(R.string.disconnected), home.status())
        // The first click only asks for consent, which is captured as an activity started for a
        // result.
        home.binding.circleCenter.performClick()
        // the system's VPN consent, given
        val consent = shadowOf(home).nextStartedActivityForResult
        // From here VpnService.prepare reports no intent needed, which is how the platform signals
        // consent already held. It is set before RESULT_OK is handed back.
        ShadowVpnService.setPrepareResult(null)
        shadowOf(home).receiveResult(consent.intent, Activity.RESULT_OK, null)
        // Gives the result handler time to start the service.
        Backend.idle(300)
        val started = shadowOf(app).nextStartedService
        assertEquals(CubeVpnService::class.java.name, started.component!!.className)
        // Robolectric does not run a started service on its own. It is built from the captured
        // intent and then created.
        val vpn = Robolectric.buildService(CubeVpnService::class.java, started).create()
        // where an installed app has its native programs: here the tun2socks stand-in
        vpn.get().applicationInfo.nativeLibraryDir = File("stubs/tun2socks").absolutePath
        // startCommand with flags 0 and startId 1 is the call that brings the connection up.
        val service = vpn.startCommand(0, 1).get()
        Backend.waitUntil { home.status() == app.getString(R.string.connected) }
        // The service's process was launched from the stub directory set above and must still be
        // running once the status reads connected.
        assertTrue(service.process.isAlive)
        // three seconds on, the node is checked at the health-check address
        Backend.waitUntil { Backend.server.logFile().toFile().readText().contains("GET /healthcheck") }
        // Half a second more would let a failed check show its dialog; none must appear.
        Backend.idle(500)
        assertEquals(null, home.supportFragmentManager.findFragmentByTag("nodeStatusNotOkFragment"))

        home.binding.circleCenter.performClick()
        Backend.waitUntil { home.status() == app.getString(R.string.disconnected) }
        Backend.waitUntil { !service.process.isAlive }
    }

    @Test
    fun theConnectGatesStopExpiredMembersAndUsedUpFreeTime() {
        Backend.signIn()
        val home = home()
        // USER_TYPE 2 with MEMBER_END_TIME 60 seconds before now in epoch seconds makes an expired
        // member. The click then shows the expired dialog.
        AppStorage.settingsStorage.encode("USER_TYPE", 2)
        AppStorage.securityKv.putLong("MEMBER_END_TIME", System.currentTimeMillis() / 1000 - 60)
        home.binding.circleCenter.performClick()
        home.dialog("VipExpiredDialogFragment")

        AppStorage.settingsStorage.encode("USER_TYPE", 1)
        // With the local end time, today's reward time and the recommend time all at 0, a free
        // user has no time left. The click shows the reminder instead of connecting.
        AppStorage.securityKv.putLong("LOCAL_END_TIME", 0)
        // The reward key carries todayAsInt(), so only today's reward entry is zeroed.
        AppStorage.securityKv.putLong("REWARD_TIME_OF_${todayAsInt()}", 0)
        AppStorage.securityKv.putLong("RECOMMEND_TIME", 0)
        home.binding.circleCenter.performClick()
        home.dialog("remindDailyRewardDialogFragment")
        // Neither gated click started the VPN service.
        assertEquals(null, shadowOf(app).nextStartedService)
    }

    @Test
    fun modesNeedTheServersConsentThenSwitchTheRouting() {
        Backend.signIn()
        val free = home()
        // A free user's mode button opens the proxy display dialog, whose confirm leads to the
        // plans screen.
        free.binding.btnMode.performClick()
        free.dialog("proxyDisplayDialogFragment").press(R.id.btn_confirm)
        assertEquals(ProductActivity::class.java.name, shadowOf(free).nextStartedActivity.component!!.className)

        Backend.becomeMember()
        // Clears the stored main refresh time before the second home is opened as a member.
        AppStorage.clearMainRefreshTime()
        val member = home()
        // proxyDisplay 1 is the member state in which the mode panel opens.
        Backend.waitUntil { member.proxyDisplay == 1 }
        // a member's line button shows the first line of the level, saved as the line in use
        Backend.waitUntil { member.binding.lineButton.text.toString() == "Japan" }
        // The saved line has four '|' separated fields. In LineListTest, "3|Germany|602|Germany 1"
        // sets selectedNodeId to 3, so the first field is the node id.
        assertEquals("1|Japan|601|Japan 1", AppStorage.getSelectedLine())
        member.binding.btnMode.performClick()
        assertEquals(android.view.View.VISIBLE, member.binding.modeLayout.visibility)
        member.binding.btnModeGlobal.performClick()
        // Global routing stores routeMode 1 and auto stores 0. The auto-configure value must
        // change between the two.
        assertEquals(1, AppStorage.routeMode)
        val global = AppStorage.autoConfigure
        member.binding.btnMode.performClick()
        member.binding.btnModeAuto.performClick()
        assertEquals(0, AppStorage.routeMode)
        assertNotEquals(global, AppStorage.autoConfigure)
        // a line list with no vip group asks for no node
        LineInfoCallback(member)(Result.success(Gson().fromJson("{\"code\":200,\"message\":\"\",\"result\":{\"vip\":[],\"svip\":[]}}", LineInfo::class.java)))
    }

    @Test
    fun dailyRewardIsClaimedOncePerDay() {
        Backend.signIn()
        val home = home()
        // The first claim shows the reward dialog and leaves the button enabled. A second claim
        // the same day gets the error_daily_refresh toast instead.
        home.binding.btnDaily.performClick()
        val message = home.dialog("DailyDialogFragment").requireView().findViewById<TextView>(R.id.tv_reward_message)
        assertTrue(message.text.startsWith("You got"))
        assertTrue(home.binding.btnDaily.isEnabled)
        home.binding.btnDaily.performClick()
        assertEquals(app.getString(R.string.error_daily_refresh), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theExpiryTextTicksAndFreeTimeRunningOutWhileConnectedStopsTheVpn() {
        Backend.signIn()
        val home = home()
        // The text is first waited on to be non-empty, then to change from that value, which shows
        // it ticks.
        Backend.waitUntil { home.binding.tvCurrentTime.text.isNotEmpty() }
        val shown = home.binding.tvCurrentTime.text.toString()
        Backend.waitUntil { home.binding.tvCurrentTime.text.toString() != shown }

        // Setting the prepare result before the click skips the consent screen, so the click
        // starts the service directly.
        ShadowVpnService.setPrepareResult(null)
        home.binding.circleCenter.performClick()
        Robolectric.buildService(CubeVpnService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        Backend.waitUntil { home.status() == app.getString(R.string.connected) }
        // A free-time end one second in the past while connected must disconnect and then open the
        // login screen.
        AppStorage.securityKv.putLong("LOCAL_END_TIME", System.currentTimeMillis() / 1000 - 1)
        Backend.waitUntil { home.status() == app.getString(R.string.disconnected) }
        // The start is waited on, since nextStartedActivity would be empty before it happens.
        Backend.waitUntil { shadowOf(home).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun theDrawerOpensEachScreen() {
        Backend.signIn()
        val home = home()
        // The drawer only counts as open after settle has drawn it through its slide.
        home.binding.btnMenu.performClick()
        settle(home)
        assertTrue(home.binding.drawer.isDrawerOpen(Gravity.START))
        val screens = mapOf(
            R.id.menu_top_up to ProductActivity::class.java, R.id.menu_share to ShareActivity::class.java,
            R.id.menu_help to ChromeViewActivity::class.java, R.id.menu_profile to MyProfileActivity::class.java,
            R.id.menu_lost to AntiLostActivity::class.java, R.id.menu_logcat to LogcatActivity::class.java
        )
        for ((item, screen) in screens) {
            home.binding.navView.menu.performIdentifierAction(item, 0)
            val intent = shadowOf(home).nextStartedActivity
            assertEquals(screen.name, intent.component!!.className)
            // Each screen is also set up from the intent home sent, so a screen that cannot start
            // from that intent fails this test.
            Robolectric.buildActivity(screen as Class<out Activity>, intent).setup()
        }
        home.binding.navView.menu.performIdentifierAction(R.id.menu_home, 0)
        // The started intent carries the browser intent in EXTRA_INTENT. Its data is the base URL
        // followed by "home".
        val website = shadowOf(home).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("${Backend.server.baseUrl()}home", website.dataString)
    }

    @Test
    fun backClosesTheDrawerThenLeavesOnASecondPress() {
        // No sign-in is needed, since only the drawer and back handling are used.
        val home = start()
        // Opened without animation, so the first back press meets an open drawer at once.
        home.binding.drawer.openDrawer(Gravity.START, false)
        home.onBackPressedDispatcher.onBackPressed()
        settle(home)
        assertFalse(home.binding.drawer.isDrawerOpen(Gravity.START))
        // With the drawer shut, one press only shows the exit prompt; a further press finishes
        // home.
        home.onBackPressedDispatcher.onBackPressed()
        assertEquals(app.getString(R.string.home_exit_prompt), ShadowToast.getTextOfLatestToast())
        assertFalse(home.isFinishing)
        home.onBackPressedDispatcher.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun theConfigsDialogsShowOneAfterAnotherThroughTheQueue() {
        val home = start()
        // Lists which of the four dialog tags are present, in this fixed order, so each assertion
        // expects exactly one or none.
        fun showing() = listOf("GiftDialogFragment", "UpgradeDialogFragment", "NoticeDialogFragment", "ImageDialogFragment")
            .filter { home.supportFragmentManager.findFragmentByTag(it) != null }
        // Clicks inside the fragment's view, or inside its dialog window when the fragment has no
        // view, then idles so the next queued dialog can appear.
        fun press(tag: String, button: Int) {
            val dialog = home.dialog(tag)
            (dialog.view ?: dialog.requireDialog().window!!.decorView).findViewById<android.view.View>(button).performClick()
            Backend.idle()
        }
        // Closes the notice home showed on its own, so the queue starts empty.
        press("NoticeDialogFragment", R.id.btn_confirm)
        // the server's config, with a gift, an upgrade, a newer notice and a promotion in it
        val conf = Gson().toJsonTree(runBlocking { HomeRepository().getSystemConf(ApiUtils.buildCommonParams(app)) }.getOrThrow())
        conf.asJsonObject.getAsJsonObject("result").apply {
            addProperty("gift_tips", "A gift of free time")
            getAsJsonObject("upgrade").addProperty("model", 1)
            // A notice id of the current epoch second makes it newer than the one already closed.
            getAsJsonObject("notice").addProperty("id", System.currentTimeMillis() / 1000)
            getAsJsonObject("promotion").addProperty("model", 1)
        }
        // Built by hand with the header view, 0 and home, so the edited config can be handed to it
        // directly.
        val observer = SystemConfObserver(home.binding.navView.getHeaderView(0), 0, home)
        val result = Result.success(Gson().fromJson(conf, SystemConf::class.java))
        // The four dialogs show one at a time, in the order gift, upgrade, notice, image, each
        // appearing as the one before it is closed.
        observer.onChanged(result)
        Backend.idle()
        assertEquals(listOf("GiftDialogFragment"), showing())
        press("GiftDialogFragment", R.id.btn_confirm)
        assertEquals(listOf("UpgradeDialogFragment"), showing())
        press("UpgradeDialogFragment", R.id.btn_cancel)
        assertEquals(listOf("NoticeDialogFragment"), showing())
        press("NoticeDialogFragment", R.id.btn_confirm)
        assertEquals(listOf("ImageDialogFragment"), showing())
        // the promotion's image leads to the plans
        press("ImageDialogFragment", R.id.dialog_image)
        assertEquals(listOf<String>(), showing())
        assertEquals(ProductActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        // a clock over two minutes off the server's stops the config at the time dialog
        AppStorage.settingsStorage.encode("TIME_GAP", 500L)
        // With TIME_GAP at 500, the same config shows only the system time dialog and none of the
        // four.
        observer.onChanged(result)
        Backend.idle()
        home.dialog("SystemTimeDialogFragment")
        assertEquals(listOf<String>(), showing())
        // Reset so that the next config is not stopped at the time dialog.
        AppStorage.settingsStorage.encode("TIME_GAP", 0L)

        // a config without gift tips still brings its upgrade
        conf.asJsonObject.getAsJsonObject("result").remove("gift_tips")
        observer.onChanged(Result.success(Gson().fromJson(conf, SystemConf::class.java)))
        Backend.idle()
        // Without gift_tips, the queue starts at the upgrade dialog.
        assertEquals(listOf("UpgradeDialogFragment"), showing())
    }
}
