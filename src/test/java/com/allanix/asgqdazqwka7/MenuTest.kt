/*
 * Drives the signed-in drawer screens end to end under Robolectric against the Backend test
 * server. Each test opens Home or a screen through Backend, acts on its views, and checks both
 * what the screen shows and what the server then accepts. Backend.signedOut runs before every test
 * and Backend.closeScreens after it, so each test starts with no session. drawer reads the home
 * field that openHome sets, so signIn or openHome must come first. Server effects are checked by
 * logging in directly through doLogin, and QR images are read back with ZXing to compare their
 * text.
 */
package com.allanix.asgqdazqwka7

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.webkit.WebSettings
import android.widget.EditText
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.allanix.asgqdazqwka7.repository.doLogin
import com.allanix.asgqdazqwka7.storage.AppStorage
import com.allanix.asgqdazqwka7.ui.ChromeViewActivity
import com.allanix.asgqdazqwka7.ui.WebViewActivity
import com.allanix.asgqdazqwka7.ui.home.HomeActivity
import com.allanix.asgqdazqwka7.ui.login.LoginActivity
import com.allanix.asgqdazqwka7.ui.menu.AntiLostActivity
import com.allanix.asgqdazqwka7.ui.menu.ChangePwdActivity
import com.allanix.asgqdazqwka7.ui.menu.DeleteAccountActivity
import com.allanix.asgqdazqwka7.ui.menu.LogcatActivity
import com.allanix.asgqdazqwka7.ui.menu.MyProfileActivity
import com.allanix.asgqdazqwka7.ui.menu.NetworkTestActivity
import com.allanix.asgqdazqwka7.ui.menu.ShareActivity
import com.allanix.asgqdazqwka7.util.ApiUtils
import com.allanix.cube.common.CrashHandler
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import java.io.File
import java.io.FileOutputStream
import java.io.PrintStream
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import unnamed.AppLogger

@RunWith(CubeTestRunner::class)
class MenuTest {
    /**
     * A getter rather than a stored value, so each access reads CubeApplication.instance as it
     * stands during the current test.
     */
    private val app get() = CubeApplication.instance
    /**
     * Set only by openHome and read by drawer; calling drawer before openHome throws an
     * uninitialized lateinit error.
     */
    private lateinit var home: HomeActivity

    @Before
    fun signedOut() = Backend.signedOut()

    @After
    fun close() = Backend.closeScreens()

    /** Home, signed in, once its config has arrived; returns the user name. */
    private fun signIn(): String = Backend.signIn().also { openHome() }

    /**
     * Returns only once AppStorage.selectedServer is non-empty, which the signIn comment treats as
     * Home's config having arrived; a null or empty value keeps the wait going.
     */
    private fun openHome() {
        home = Backend.open(HomeActivity::class.java)
        Backend.waitUntil { !AppStorage.selectedServer.isNullOrEmpty() }
    }

    /** The screen that a drawer entry opens. */
    private fun <T : Activity> drawer(item: Int, screen: Class<T>): T {
        // Fires the drawer item as a menu action. Robolectric records the started screen on the
        // shadow instead of launching it, so it is read back and checked by class name before
        // Backend.open creates it from that same intent.
        home.binding.navView.menu.performIdentifierAction(item, 0)
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        return Backend.open(screen, intent)
    }

    /**
     * Calls the login repository directly with the app's common parameters plus the credentials,
     * blocking on the coroutine. Only success or failure is kept, which lets a test check the
     * server's view of a password without going through any screen.
     */
    private fun logsIn(user: String, pwd: String) =
        runBlocking { doLogin(ApiUtils.buildCommonParams(app) + mapOf("username" to user, "password" to pwd)) }.isSuccess

    /** The text of a QR code in a bitmap. */
    private fun decode(bitmap: Bitmap): String {
        // Copies the bitmap into an ARGB int array row by row, with the stride equal to the width;
        // a 200 by 200 image gives 40000 entries. QRCodeReader.decode throws when it finds no
        // code, so an unreadable image fails the test rather than yielding an empty string.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }

    @Test
    fun theProfileShowsTheUserAndOpensPasswordChangeAndAccountDeletion() {
        val user = signIn()
        val profile = drawer(R.id.menu_profile, MyProfileActivity::class.java)
        assertEquals(user, profile.text(R.id.tv_name))
        // Only the started intent's target is checked here; the password and deletion screens
        // themselves are exercised in the tests below.
        profile.click(R.id.btn_modify_pwd)
        assertEquals(ChangePwdActivity::class.java.name, profile.next().component!!.className)
        profile.click(R.id.btn_delete_account)
        assertEquals(DeleteAccountActivity::class.java.name, profile.next().component!!.className)
    }

    @Test
    fun changingThePasswordChecksTheFieldsThenTheNewOneLogsIn() {
        val user = signIn()
        val profile = drawer(R.id.menu_profile, MyProfileActivity::class.java)
        profile.click(R.id.btn_modify_pwd)
        val change = Backend.open(ChangePwdActivity::class.java, profile.next())
        change.type(R.id.et_old_password, "pass1234")
        change.type(R.id.et_new_password, "word5678")
        // The confirmation differs from the new password by one digit, so the check fails locally
        // and its error shows at once, with no wait for the server.
        change.type(R.id.et_confirm_new_password, "word5679")
        change.click(R.id.btn_confirm)
        assertEquals(app.getString(R.string.check_pwd_confirm), change.text(R.id.tv_error_message))
        // The fields now match but the old password is wrong, so the request reaches the server.
        // The wait below relies on the confirm button being disabled while the request is out and
        // enabled again once the failure is handled.
        change.type(R.id.et_old_password, "wrong123")
        change.type(R.id.et_confirm_new_password, "word5678")
        change.click(R.id.btn_confirm)
        Backend.waitUntil { change.findViewById<View>(R.id.btn_confirm).isEnabled }
        assertEquals(app.getString(R.string.pwd_modify_fail), change.text(R.id.tv_error_message))
        change.type(R.id.et_old_password, "pass1234")
        change.click(R.id.btn_confirm)
        // An emptied old-password field is taken as the sign that the change succeeded.
        Backend.waitUntil { change.text(R.id.et_old_password).isEmpty() }
        // Both logins are checked so the change is proven on the server: the new password works
        // and the old one no longer does.
        assertTrue(logsIn(user, "word5678"))
        assertFalse(logsIn(user, "pass1234"))
    }

    @Test
    fun deletingTheAccountAsksThenTheServerDeletesItAndTheSessionEnds() {
        val user = signIn()
        val delete = Backend.open(DeleteAccountActivity::class.java)
        // Submitting with an empty password sets an error on the field itself before any confirm
        // dialog appears.
        delete.click(R.id.btn_submit)
        assertEquals(app.getString(R.string.input_login_pwd_tips), delete.findViewById<EditText>(R.id.pwdEditText).error)
        delete.type(R.id.pwdEditText, "wrong123")
        delete.click(R.id.btn_submit)
        delete.supportFragmentManager.dialog("DeleteAccountDialogFragment").press(R.id.btn_confirm)
        // Waiting for submit to be enabled again lets the failed deletion request finish before
        // the right password is typed.
        Backend.waitUntil { delete.findViewById<View>(R.id.btn_submit).isEnabled }
        delete.type(R.id.pwdEditText, "pass1234")
        delete.click(R.id.btn_submit)
        delete.supportFragmentManager.dialog("DeleteAccountDialogFragment").press(R.id.btn_confirm)
        // Success shows as the screen finishing with RESULT_OK and the stored token being cleared;
        // the last login confirms the account is gone on the server.
        Backend.waitUntil { delete.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(delete).resultCode)
        assertTrue(AppStorage.userToken.isNullOrEmpty())
        assertFalse(logsIn(user, "pass1234"))
    }

    @Test
    fun anSmsUserDeletesTheAccountWithACode() {
        // The last six digits of nanoTime keep each run's phone unique on the server; a remainder
        // of 123456 gives 1555123456, while a remainder below 100000 gives a shorter number.
        val phone = "1555${System.nanoTime() % 1000000}"
        val login = Backend.open(LoginActivity::class.java)
        // Moves the login pager to page 1, which holds the phone and code fields used below; idle
        // lets the page settle before they are touched.
        login.findViewById<ViewPager2>(R.id.view_pager).currentItem = 1
        Backend.idle()
        login.type(R.id.phoneEditText, phone)
        login.click(R.id.getCodeButton)
        // codeFor throws until the server has issued a code for the number, so runCatching turns
        // the call into a poll.
        Backend.waitUntil { runCatching { Backend.codeFor(phone) }.isSuccess }
        login.type(R.id.codeEditText, Backend.codeFor(phone))
        login.click(R.id.loginButton)
        Backend.waitUntil { login.isFinishing }
        val profile = Backend.open(MyProfileActivity::class.java)
        // For this SMS account the password change button is expected to be hidden.
        assertEquals(View.GONE, profile.findViewById<View>(R.id.btn_modify_pwd).visibility)
        profile.click(R.id.btn_delete_account)
        val delete = Backend.open(DeleteAccountActivity::class.java, profile.next())
        assertEquals(View.VISIBLE, delete.findViewById<View>(R.id.layout_sms).visibility)
        // Keeps the code from login so the wait below can tell when a fresh one has been sent.
        val sent = Backend.codeFor(phone)
        delete.click(R.id.getCodeButton)
        Backend.waitUntil { Backend.codeFor(phone) != sent }
        // After a send, the get-code button is expected to stay disabled.
        assertFalse(delete.findViewById<View>(R.id.getCodeButton).isEnabled)
        delete.type(R.id.smsEditText, Backend.codeFor(phone))
        delete.click(R.id.btn_submit)
        delete.supportFragmentManager.dialog("DeleteAccountDialogFragment").press(R.id.btn_confirm)
        Backend.waitUntil { delete.isFinishing }
        assertFalse(logsIn(phone, "pass1234"))
    }

    @Test
    fun sharingGivesTheServersLinkAsTextAndAsAQrImage() {
        // Signs in without opening Home, so the friend's account made with the user's share code
        // exists before the share screen loads its counts.
        Backend.signIn()
        // a friend signs up with the user's code
        Backend.account("friend${System.nanoTime() % 1000000}", "pass1234", AppStorage.shareCode!!)
        openHome()
        val share = drawer(R.id.menu_share, ShareActivity::class.java)
        Backend.waitUntil { share.text(R.id.rule_view).isNotEmpty() }
        // With one friend signed up, the screen is expected to show 1 person and 2 hours.
        assertEquals(listOf("1", "2"), listOf(share.text(R.id.numberPeople), share.text(R.id.numberHours)))
        assertTrue(share.shareUrl.endsWith("share?code=${AppStorage.shareCode}"))
        // The on-screen QR must encode exactly the share URL.
        assertEquals(share.shareUrl, decode((share.findViewById<ImageView>(R.id.qrCodeImageView).drawable as BitmapDrawable).bitmap))

        // The link button asks first; confirming starts a chooser whose wrapped EXTRA_INTENT is a
        // plain-text send of the content and the URL on two lines, and the same text must also be
        // on the clipboard.
        share.click(R.id.shareLinkButton)
        share.supportFragmentManager.dialog("ShareDialogFragment").press(R.id.btn_confirm)
        val text = share.next().getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, text.action)
        assertEquals(share.shareContent + "\n" + share.shareUrl, text.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(text.getStringExtra(Intent.EXTRA_TEXT),
            app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)

        share.click(R.id.shareQrCodeButton)
        // The QR share does not start at once, so the test waits until a started activity is
        // recorded.
        Backend.waitUntil { shadowOf(share).peekNextStartedActivity() != null }
        val image = share.next().getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val uri = image.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // The image is handed over through the app's FileProvider authority, so it is read back
        // with the content resolver and decoded to check it holds the same link.
        assertEquals("${app.packageName}.fileprovider", uri.authority)
        val bitmap = app.contentResolver.openInputStream(uri)!!.use(BitmapFactory::decodeStream)
        assertEquals(share.shareUrl, decode(bitmap))
    }

    @Test
    fun antiLostShowsTheDomainAsQrOpensTheLinksAndSavesTheImage() {
        signIn()
        val lost = drawer(R.id.menu_lost, AntiLostActivity::class.java)
        // The anti-lost QR is expected to encode the server's base URL followed by home.
        assertEquals("${Backend.server.baseUrl()}home",
            decode((lost.findViewById<ImageView>(R.id.qrCodeImage).drawable as BitmapDrawable).bitmap))
        lost.click(R.id.iv_telegram)
        // The click may start the link directly or wrapped in a chooser; either way the inner
        // intent must be a view action.
        val page = lost.next().let { it.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java) ?: it }
        assertEquals(Intent.ACTION_VIEW, page.action)
        lost.click(R.id.save_button)
        // Without a permission prompt, saving succeeds at once and shows the success toast.
        assertEquals(app.getString(R.string.save_contact_success), ShadowToast.getTextOfLatestToast())
        // where the system asked for the storage permission first
        lost.onRequestPermissionsResult(1, arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
            intArrayOf(PackageManager.PERMISSION_DENIED))
        // A denied result for request code 1 must replace that toast with the denial message.
        assertEquals(app.getString(R.string.permission_save_image_denied), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theLogScreenShowsUploadsAndClearsTheAppsLog() {
        val device = System.getenv("LOGCAT_FILE")
        // Robolectric's log output is appended to the file named by LOGCAT_FILE with autoflush on,
        // so lines logged during the test reach that file as they happen.
        ShadowLog.stream = PrintStream(FileOutputStream(device, true), true)
        try {
            signIn()
            AppLogger.error("log line ${System.nanoTime()}")
            // The wait below matches on the logger's tag, not on the message text.
            val line = AppLogger.TAG
            val logs = drawer(R.id.menu_logcat, LogcatActivity::class.java)
            Backend.waitUntil { logs.text(R.id.log_text).contains(line) }
            logs.click(R.id.btn_upload)
            // Only the upload dialog is fetched, with no button pressed, before the uploads folder
            // beside the server's log file is searched for the tagged line.
            logs.supportFragmentManager.dialog("uploadLogDialogFragment")
            val uploads = Backend.server.logFile().resolveSibling("uploads")
            assertTrue(Files.list(uploads).anyMatch { Files.readString(it).contains(line) })
            logs.click(R.id.btn_clear)
            // After clear, the tagged line must vanish from the screen.
            Backend.waitUntil { !logs.text(R.id.log_text).contains(line) }
            // of the crash logs left from earlier runs, the start uploads the newest
            val crash = "crash ${System.nanoTime()}"
            // Two crash files whose names differ only in the number; uploadCrashFile is expected
            // to send the 2000 one, and the nanoTime marker ties the upload to this run.
            File(CrashHandler.logDir!!, "crash_x_1000.log").writeText("older $crash")
            File(CrashHandler.logDir!!, "crash_x_2000.log").writeText("newer $crash")
            CrashHandler.uploadCrashFile()
            Backend.waitUntil { Files.list(uploads).anyMatch { Files.readString(it).contains("newer $crash") } }
        } finally {
            // Reset in finally so later tests stop writing to the file even when an assertion
            // above fails.
            ShadowLog.stream = null
        }
    }

    @Test
    fun theNetworkTestChecksThisMachineAndShowsTheResults() {
        signIn()
        // Points the IP lookup at the test server's json route and ping at localhost, so the check
        // involves only this machine.
        AppStorage.settingsStorage.encode("ip_info_url", "${Backend.server.baseUrl()}json")
        AppStorage.settingsStorage.encode("ping_address", "localhost")
        val test = drawer(R.id.menu_network_test, NetworkTestActivity::class.java)
        test.click(R.id.networkCheckButton)
        // ping's ten probes take ten seconds
        Backend.waitUntil(30) { test.text(R.id.network_result).contains("\"status\"") }
        // The result is read as JSON text: the country field from the server's reply, 10 of 10
        // ping replies, and an HTTP status of 200.
        assertTrue(test.text(R.id.network_result).contains("\"outputIpCountry\":\"Local network Stub server\""))
        assertTrue(test.text(R.id.network_result).contains("\"transmitted\":10,\"receive\":10,"))
        assertTrue(test.text(R.id.network_result).contains("\"status\":200"))
    }

    @Test
    fun theWebPagesOpenTheirAddressWithTitleAndBack() {
        signIn()
        // Help opens in the ChromeView screen at the server's help page under the FAQ title.
        val help = drawer(R.id.menu_help, ChromeViewActivity::class.java)
        assertEquals("${Backend.server.baseUrl()}help", shadowOf(help.binding.chromeView).lastLoadedUrl)
        assertEquals(app.getString(R.string.faq), help.binding.titleView.text.toString())
        // a file picker that comes back without a file still answers the page
        var answered = false
        // The page's callback sets answered only if it receives null; handing back RESULT_OK with
        // an empty Intent is the no-file case that must produce it.
        help.binding.chromeView.webChromeClient!!.onShowFileChooser(help.binding.chromeView, { answered = it == null }, null)
        shadowOf(help).receiveResult(shadowOf(help).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        assertTrue(answered)
        // Back is expected to finish the screen here, with no page history to step back through.
        help.onBackPressed()
        assertTrue(help.isFinishing)

        // WebViewActivity takes its address and title from the extra_url and extra_title extras.
        val page = Backend.open(WebViewActivity::class.java, Intent(app, WebViewActivity::class.java)
            .putExtra("extra_url", "${Backend.server.baseUrl()}home").putExtra("extra_title", "Home"))
        assertEquals("${Backend.server.baseUrl()}home", shadowOf(page.binding.webview).lastLoadedUrl)
        assertEquals("Home", page.binding.title.text.toString())
        // The page must refuse mixed HTTP content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.binding.webview.settings.mixedContentMode)
        page.onBackPressedDispatcher.onBackPressed()
        assertTrue(page.isFinishing)
    }
}
