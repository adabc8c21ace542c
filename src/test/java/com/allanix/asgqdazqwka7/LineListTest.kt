/*
 * Robolectric tests for the line list reached from home's line button, run against the stub
 * server. They cover the two tabs and their rows, picking a line and reconnecting, nodes that fail
 * their check, a session ended by a later sign-in, the membership gate, and groups that expand.
 * Rows are read from the recycler_view of whichever page fragment is resumed, so the helpers see
 * only the current tab and only rows that have been laid out. Most tests sign in and call
 * becomeMember before openLines. They then steer behaviour through AppStorage and
 * CubeApplication.isCubeRunning.
 */
package com.allanix.asgqdazqwka7

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allanix.asgqdazqwka7.repository.doLogin
import com.allanix.asgqdazqwka7.service.CubeVpnService
import com.allanix.asgqdazqwka7.storage.AppStorage
import com.allanix.asgqdazqwka7.ui.home.HomeActivity
import com.allanix.asgqdazqwka7.ui.line.LineNodeActivity
import com.allanix.asgqdazqwka7.ui.login.LoginActivity
import com.allanix.asgqdazqwka7.ui.product.ProductActivity
import com.allanix.asgqdazqwka7.util.ApiUtils
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService
import unnamed.AppUtils

/**
 * Same runner as the other tests, so the native cipher class and the stub server stay outside the
 * sandbox.
 */
@RunWith(CubeTestRunner::class)
class LineListTest {
    private val app get() = CubeApplication.instance

    /**
     * Each test begins with no session.
     */
    @Before
    fun loggedOut() = Backend.signedOut()

    @After
    fun close() = Backend.closeScreens()

    /** The line list as home's line button opens it, once the server's lines are shown. */
    private fun openLines(home: HomeActivity = home()): LineNodeActivity {
        home.binding.lineButton.performClick()
        val intent = shadowOf(home).nextStartedActivity
        val lines = Backend.open(LineNodeActivity::class.java, intent)
        // Returns only after at least one row of server lines is laid out.
        Backend.waitUntil { rows(lines).isNotEmpty() }
        return lines
    }

    private fun home(): HomeActivity = Backend.open(HomeActivity::class.java)
        .also { home -> Backend.waitUntil { !AppStorage.selectedServer.isNullOrEmpty() } }

    private fun list(lines: LineNodeActivity): RecyclerView {
        // Idles first so pending adapter updates are laid out before children are read.
        Backend.idle()
        // The resumed fragment is the tab now on screen; the other tab's page is not resumed.
        val page = lines.supportFragmentManager.fragments.first { it.isResumed }
        return page.requireView().findViewById(R.id.recycler_view)
    }

    /**
     * Returns laid-out child views only, not every adapter item, so rows scrolled out of view are
     * absent.
     */
    private fun rows(lines: LineNodeActivity): List<View> = list(lines).let { l -> (0 until l.childCount).map(l::getChildAt) }

    private fun names(lines: LineNodeActivity) = rows(lines).map { it.findViewById<TextView>(R.id.country_name).text.toString() }

    private fun tap(lines: LineNodeActivity, country: String) {
        // first throws NoSuchElementException when no row shows that country, which fails the
        // test.
        rows(lines).first { it.findViewById<TextView>(R.id.country_name).text == country }.performClick()
        Backend.idle()
    }

    private fun page(lines: LineNodeActivity) = lines.supportFragmentManager.fragments.first { it.isResumed }

    @Test
    fun theLineButtonOpensBothTabsFromTheServerWithFlagsAndTheSavedLine() {
        Backend.signIn()
        Backend.becomeMember()
        val lines = openLines()
        val tabs = lines.binding.tabLayout
        // The VIP tab comes first and SVIP second.
        assertEquals(listOf("VIP", "SVIP"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(listOf("Japan", "Germany"), names(lines))
        val flag = rows(lines)[1].findViewById<ImageView>(R.id.country_icon).drawable
        // The flag is the drawable named flag_ plus the line's code, here flag_602 for Germany,
        // the second row.
        assertEquals(app.resources.getIdentifier("flag_602", "drawable", app.packageName), shadowOf(flag).createdFromResId)
        // the saved line, Japan 1, is marked when its group opens
        tap(lines, "Japan")
        val sub = rows(lines)[0].findViewById<RecyclerView>(R.id.sub_list)
        // Japan's group has two lines. The first carries the selected radio icon because it
        // matches the saved line.
        assertEquals(listOf(R.drawable.icon_radio_select, R.drawable.icon_radio), (0 until sub.childCount).map {
            shadowOf(sub.getChildAt(it).findViewById<ImageView>(R.id.radio_icon).drawable).createdFromResId
        })
        // Switching the pager to index 1 replaces the rows with the SVIP lines.
        lines.binding.viewPager.currentItem = 1
        Backend.waitUntil { names(lines) == listOf("Canada", "Singapore") }
    }

    @Test
    fun aPickedLineIsSavedAndTheVpnReconnectsToIt() {
        Backend.signIn()
        Backend.becomeMember()
        val lines = openLines()
        ShadowVpnService.setPrepareResult(null)
        // Marks the VPN as running, so the pick is handled as a change of node on a live
        // connection.
        CubeApplication.isCubeRunning.value = true
        tap(lines, "Germany")
        page(lines).childFragmentManager.dialog("ConnectDialogFragment").press(R.id.btn_confirm)
        // The node id 3 in the saved line's first field is also stored as selectedNodeId.
        Backend.waitUntil { AppStorage.getSelectedLine() == "3|Germany|602|Germany 1" }
        assertEquals(3, AppStorage.selectedNodeId)
        // 800 ms on, once the running connection has stopped, the service starts on the new node
        Backend.waitUntil { shadowOf(app).peekNextStartedService() != null }
        assertEquals(CubeVpnService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        // the running connection was told to stop first
        assertTrue(shadowOf(app).broadcastIntents.any { it.getIntExtra("key", 0) == 6 })
    }

    /** Points the node check at a page the server does not have, so every node fails it. */
    private fun badNodes() = AppStorage.mainStorage?.encode("HEALTH_CHECK_DOMAIN", "${Backend.server.baseUrl()}gone")

    @Test
    fun aNodeThatFailsItsCheckGivesItsDialogAndANonMemberTheWayBackToTheFreeLine() {
        Backend.signIn()
        Backend.becomeMember()
        val lines = openLines()
        badNodes()
        ShadowVpnService.setPrepareResult(null)
        // With badNodes set, the Germany node's check fails and its dialog opens in the page's
        // child fragment manager.
        tap(lines, "Germany")
        page(lines).childFragmentManager.dialog("ConnectDialogFragment").press(R.id.btn_confirm)
        page(lines).childFragmentManager.dialog("nodeStatusNotOkFragment").press(R.id.btn_confirm)

        // a free user, connected on home
        AppUtils.clearSessionData(app)
        Backend.signIn()
        val home = home()
        badNodes()
        home.binding.circleCenter.performClick()
        // Set after the click, so the connection counts as running when the failed check is
        // handled.
        CubeApplication.isCubeRunning.value = true
        val dialog = home.supportFragmentManager.dialog("nodeStatusNotOkFragment")
        assertEquals(app.getString(R.string.dialog_node_check_msg),
            dialog.requireView().findViewById<TextView>(R.id.tv_reward_message).text.toString())
        // With no node selected (-1), confirming moves a free user back to node 0, the free line,
        // and opens the login screen.
        AppStorage.getNodeMmkv()?.encode("SELECTED_NODE_ID", -1)
        dialog.press(R.id.btn_confirm)
        Backend.waitUntil { AppStorage.selectedNodeId == 0 }
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun aUserSignedInElsewhereIsSentToLogin() {
        val user = Backend.signIn()
        // A second doLogin with the same account stands for a sign-in on another device, leaving
        // this session's token stale.
        runBlocking { doLogin(ApiUtils.buildCommonParams(app) + mapOf("username" to user, "password" to "pass1234")) }
        val home = Backend.open(HomeActivity::class.java)
        home.binding.lineButton.performClick()
        val lines = Backend.open(LineNodeActivity::class.java, shadowOf(home).nextStartedActivity)
        val kicked = lines.supportFragmentManager.dialog("KickedDialogFragment")
        // The stored token is already cleared while the kicked dialog is showing, before its
        // confirm is pressed.
        assertTrue(AppStorage.userToken.isNullOrEmpty())
        kicked.press(R.id.btn_confirm)
        assertEquals(LoginActivity::class.java.name, shadowOf(lines).nextStartedActivity.component!!.className)
    }

    @Test
    fun theMembershipGateOffersPurchaseOrRenewalInsteadOfALine() {
        Backend.signIn()
        // a selection the list's fallback left empty for a free user
        AppStorage.saveSelectedLine("")
        val free = openLines()
        tap(free, "Germany")
        val buy = page(free).childFragmentManager.dialog("ConnectDialogFragment")
        // For a free user, the confirm button reads buy_vip and leads to the plans screen.
        assertEquals(app.getString(R.string.buy_vip), buy.requireView().findViewById<TextView>(R.id.btn_confirm).text.toString())
        buy.press(R.id.btn_confirm)
        assertEquals(ProductActivity::class.java.name, shadowOf(free).nextStartedActivity.component!!.className)

        Backend.becomeMember()
        // An end time 60 seconds in the past, with USER_TYPE 2, makes an expired member, who gets
        // the renewal dialog instead.
        AppStorage.securityKv.putLong("MEMBER_END_TIME", System.currentTimeMillis() / 1000 - 60)
        AppStorage.settingsStorage.encode("USER_TYPE", 2)
        tap(free, "Germany")
        page(free).childFragmentManager.dialog("VipExpiredDialogFragment")
    }

    @Test
    fun aGroupOfSeveralLinesExpandsAndCollapses() {
        Backend.signIn()
        Backend.becomeMember()
        val lines = openLines()
        // A group counts as open while its sub_list_container is visible.
        fun open() = rows(lines)[0].findViewById<View>(R.id.sub_list_container).visibility == View.VISIBLE
        tap(lines, "Japan")
        assertTrue(open())
        // A second tap on the same group closes it again.
        tap(lines, "Japan")
        assertFalse(open())
    }
}
