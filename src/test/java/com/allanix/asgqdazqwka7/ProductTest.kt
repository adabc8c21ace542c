/*
 * Checks the top-up product screen against the Backend server: its tabs and plan rows, the guest
 * and signed-in purchase flows through the order page, and leaving with back. Each test starts
 * signed out with PRODUCT_INFO removed, so the plans shown come from the server. products opens
 * the screen the way Home's drawer does and keeps the started intent in topUp, which the purchase
 * test later uses to hand the result back to Home. rows reads only the laid-out children of the
 * resumed page.
 */
package com.allanix.asgqdazqwka7

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allanix.asgqdazqwka7.storage.AppStorage
import com.allanix.asgqdazqwka7.ui.WebViewActivity
import com.allanix.asgqdazqwka7.ui.home.HomeActivity
import com.allanix.asgqdazqwka7.ui.login.LoginActivity
import com.allanix.asgqdazqwka7.ui.product.ProductActivity
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(CubeTestRunner::class)
class ProductTest {
    private val app get() = CubeApplication.instance

    @Before
    fun loggedOut() {
        Backend.signedOut()
        // With the cached plans removed, the list can only fill once the server has replied.
        AppStorage.serverStorage.remove("PRODUCT_INFO")
    }

    @After
    fun close() = Backend.closeScreens()

    private fun home(): HomeActivity = Backend.open(HomeActivity::class.java)

    /**
     * Set by products and used to pass ProductActivity's result back into Home.
     */
    private lateinit var topUp: Intent

    /** The product screen as the drawer's top-up opens it, once the server's plans are shown. */
    private fun products(home: HomeActivity): ProductActivity {
        home.binding.navView.menu.performIdentifierAction(R.id.menu_top_up, 0)
        // Top-up starts the screen for a result, so the intent comes from the for-result queue
        // rather than nextStartedActivity.
        topUp = shadowOf(home).nextStartedActivityForResult.intent
        val products = Backend.open(ProductActivity::class.java, topUp)
        Backend.waitUntil { rows(products).isNotEmpty() }
        return products
    }

    private fun rows(products: ProductActivity): List<View> {
        Backend.idle()
        // The resumed fragment is taken as the current tab's page; idling first lets a tab switch
        // settle.
        val list = products.supportFragmentManager.fragments.first { it.isResumed }.requireView()
            .findViewById<RecyclerView>(R.id.recycler_view)
        // Only attached children are returned, which is why the test scrolls before reading the
        // last row.
        return (0 until list.childCount).map(list::getChildAt)
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun eachTabShowsItsOwnPlansWithPricesDiscountAndDescription() {
        val products = products(home())
        val tabs = products.binding.tabLayout
        assertEquals(listOf("VIP", "SVIP"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val vip = rows(products)
        assertEquals(listOf("VIP 1 month", "VIP 1 year"), vip.take(2).map { it.text(R.id.subscription_title) })
        assertEquals("USD4.99", vip[0].text(R.id.subscription_price))
        // The first VIP plan's discount is expected to be 29 formatted into the discount string.
        assertEquals(app.getString(R.string.discount, 29), vip[0].text(R.id.subscription_discount))
        val list = vip[0].parent as RecyclerView
        // Scrolling to position 2 brings in the description row, whose first text must equal the
        // first line of the VIP description.
        list.scrollToPosition(2)
        Backend.waitUntil { rows(products).last().findViewById<TextView>(R.id.info_text1) != null }
        assertEquals(app.getString(R.string.product_vip_desc).lines()[0], rows(products).last().text(R.id.info_text1))
        // Switching to page 1 must show the SVIP plans in place of the VIP ones.
        products.binding.viewPager.currentItem = 1
        Backend.waitUntil { rows(products)[0].text(R.id.subscription_title) == "SVIP 1 month" }
    }

    @Test
    fun buyingNeedsALoginAndAPlanThenPaysOnTheOrderPageAndRefreshesTheMember() {
        val home = home()
        val guest = products(home)
        // A guest pressing purchase gets a dialog, and confirming it sends them to the login
        // screen.
        guest.binding.purchaseButton.performClick()
        guest.supportFragmentManager.dialog("DailyDialogFragment").press(R.id.btn_confirm)
        assertEquals(LoginActivity::class.java.name, shadowOf(guest).nextStartedActivity.component!!.className)

        Backend.signIn()
        val products = products(home)
        // the stored plans show first; the user's own order links come with the refresh
        Backend.waitUntil { AppStorage.productInfo!!.vip[0].payUrl.endsWith(AppStorage.userToken!!) }
        products.binding.purchaseButton.performClick()
        // With no plan selected yet, purchase only shows the select toast.
        assertEquals(app.getString(R.string.pay_select_toast), ShadowToast.getTextOfLatestToast())
        rows(products)[0].performClick()
        // a plan the server marks as not for sale is not paid for
        products.selectedIndex = 0
        products.binding.purchaseButton.performClick()
        products.supportFragmentManager.dialog("PayDialogFragment").press(R.id.btn_confirm)
        // For plan 0, the order page must not be started, whether something else is started or
        // nothing at all.
        assertNotEquals(WebViewActivity::class.java.name, shadowOf(products).peekNextStartedActivity()?.component?.className)
        products.selectedIndex = 1
        products.binding.purchaseButton.performClick()
        products.supportFragmentManager.dialog("PayDialogFragment").press(R.id.btn_confirm)
        val order = shadowOf(products).nextStartedActivityForResult.intent
        val url = order.getStringExtra("extra_url")!!
        // The order link is the server's pay route for product 1, carrying the user's token.
        assertEquals("${Backend.server.baseUrl()}pay?product=1&token=${AppStorage.userToken}", url)
        val page = Backend.open(WebViewActivity::class.java, order)
        assertEquals(url, shadowOf(page.binding.webview).lastLoadedUrl)

        // the billing stand-in answers unpaid: the membership stays as it was
        assertTrue(URL(url).readText().contains("unpaid"))
        page.binding.btnBack.performClick()
        // The order page's own result is handed back; cancelling the payment dialog must keep the
        // product screen open.
        shadowOf(products).receiveResult(order, shadowOf(page).resultCode, null)
        products.supportFragmentManager.dialog("PaymentDialogFragment").press(R.id.btn_cancel)
        assertFalse(products.isFinishing)

        // paid on a second try, as only a test may make it
        products.binding.purchaseButton.performClick()
        products.supportFragmentManager.dialog("PayDialogFragment").press(R.id.btn_confirm)
        val paid = shadowOf(products).nextStartedActivityForResult.intent
        // Reset in finally so no later request sees the billing route paying.
        Backend.server.billingPays = true
        try {
            URL(url).readText()
        } finally {
            Backend.server.billingPays = false
        }
        // RESULT_OK followed by confirming the dialog closes the screen; its result goes to Home
        // through topUp, after which the member level is expected to become 2 with an end time
        // over 29 days ahead.
        shadowOf(products).receiveResult(paid, Activity.RESULT_OK, null)
        products.supportFragmentManager.dialog("PaymentDialogFragment").press(R.id.btn_confirm)
        assertTrue(products.isFinishing)
        shadowOf(home).receiveResult(topUp, shadowOf(products).resultCode, null)
        Backend.waitUntil { AppStorage.userLevel == 2 }
        assertTrue(AppStorage.memberEndTime!! > System.currentTimeMillis() / 1000 + 29 * 86400)
    }

    @Test
    fun backLeavesWithoutBuying() {
        val products = products(home())
        products.binding.btnBack.performClick()
        assertTrue(products.isFinishing)
        // Leaving by back must give RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(products).resultCode)
    }
}
