/*
 * Robolectric tests for first start, sign-up, password and SMS login, password reset and logout,
 * run against the stub server after Backend.pointApp. Each screen is built directly with
 * Robolectric from the intent the previous screen started. A flow therefore passes each step's
 * next() intent, or its captured for-result intent, to start(). Input goes through the type and
 * click helpers. Progress is awaited by polling until an activity is finishing, a button is
 * enabled again or a toast appears. User names and mobile numbers are built from System.nanoTime,
 * so repeated runs on the same server do not collide.
 */
package com.allanix.asgqdazqwka7

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.allanix.asgqdazqwka7.repository.doLogin
import com.allanix.asgqdazqwka7.storage.AppStorage
import com.allanix.asgqdazqwka7.ui.SplashActivity
import com.allanix.asgqdazqwka7.ui.home.HomeActivity
import com.allanix.asgqdazqwka7.ui.login.ForgetPwdActivity
import com.allanix.asgqdazqwka7.ui.login.LoginActivity
import com.allanix.asgqdazqwka7.ui.login.SignupActivity
import com.allanix.asgqdazqwka7.ui.login.VerifyOtpActivity
import com.allanix.asgqdazqwka7.ui.menu.ChangePwdActivity
import com.allanix.asgqdazqwka7.ui.menu.MyProfileActivity
import com.allanix.asgqdazqwka7.ui.onboard.OnboardActivity
import com.allanix.asgqdazqwka7.util.ApiUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.AppUtils

/**
 * Same runner as the other tests.
 */
@RunWith(CubeTestRunner::class)
class LoginFlowTest {
    private val app get() = CubeApplication.instance

    /**
     * Points the app at the stub server but does not sign out, unlike the other test classes.
     */
    @Before
    fun pointAtServer() = Backend.pointApp()

    /**
     * setup() takes the activity through create, start and resume. The default intent names the
     * class itself.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    private fun confirmDialog(activity: FragmentActivity, tag: String) =
        activity.supportFragmentManager.dialog(tag).press(R.id.btn_confirm)

    @Test
    fun firstStartShowsOnboardingThenLoginAndALaterStartGoesHome() {
        // Removing ONBOARD_SHOWN makes the splash take the first-start path.
        AppStorage.settingsStorage.remove("ONBOARD_SHOWN")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Two seconds of looper time let the splash move on.
        val splash = start(SplashActivity::class.java, launch).also { Backend.idle(2000) }
        val onboard = start(OnboardActivity::class.java, splash.next().also {
            assertEquals(OnboardActivity::class.java.name, it.component!!.className)
        })
        // The action button stays hidden until the pager reaches page 2.
        assertEquals(View.GONE, onboard.findViewById<View>(R.id.actionButton).visibility)
        onboard.findViewById<ViewPager2>(R.id.view_pager).currentItem = 2
        Backend.idle()
        onboard.click(R.id.actionButton)
        // the login screen on top, home under it
        assertEquals(LoginActivity::class.java.name, onboard.next().component!!.className)
        assertEquals(HomeActivity::class.java.name, onboard.next().component!!.className)

        val later = start(SplashActivity::class.java, launch).also { Backend.idle(2000) }
        // A second launch skips onboarding and goes straight home.
        assertEquals(HomeActivity::class.java.name, later.next().component!!.className)
    }

    @Test
    fun signupFromTheLoginScreenStoresTheSessionAndClosesBoth() {
        val login = start(LoginActivity::class.java)
        login.click(R.id.register)
        // Sign-up is started for a result, and login closes only when that result comes back as
        // RESULT_OK.
        val forSignup = shadowOf(login).nextStartedActivityForResult
        val signup = start(SignupActivity::class.java, forSignup.intent)
        // Names take the form new plus up to six digits, e.g. "new123456", from nanoTime modulo
        // 1000000.
        val user = "new${System.nanoTime() % 1000000}"
        signup.type(R.id.emailEditText, user)
        signup.type(R.id.pwdEditText, "pass1234")
        signup.click(R.id.signupButton)
        Backend.waitUntil { signup.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(signup).resultCode)
        assertEquals(user, AppStorage.userName)
        assertFalse(AppStorage.userToken.isNullOrEmpty())
        shadowOf(login).receiveResult(forSignup.intent, Activity.RESULT_OK, null)
        assertTrue(login.isFinishing)
    }

    @Test
    fun signupChecksEachInputInOrder() {
        val signup = start(SignupActivity::class.java)
        // Each call overwrites both fields and returns the email field's error if it has one,
        // otherwise the password field's.
        fun errorFor(user: String, pwd: String): CharSequence? {
            signup.type(R.id.emailEditText, user)
            signup.type(R.id.pwdEditText, pwd)
            signup.click(R.id.signupButton)
            return signup.findViewById<EditText>(R.id.emailEditText).error ?: signup.findViewById<EditText>(R.id.pwdEditText).error
        }
        // Checks run in order. With "abc" (3 characters) the error is check_username_4, with 61
        // characters check_username_60, and with the 5-character "abc12" check_pwd_length.
        assertEquals(app.getString(R.string.check_input_email), errorFor("", "pass1234"))
        assertEquals(app.getString(R.string.check_username_4), errorFor("abc", "pass1234"))
        assertEquals(app.getString(R.string.check_username_60), errorFor("a".repeat(61), "pass1234"))
        assertEquals(app.getString(R.string.input_login_pwd_tips), errorFor("user1", ""))
        assertEquals(app.getString(R.string.check_pwd_length), errorFor("ab@example.org", "abc12"))
        assertEquals(app.getString(R.string.check_pwd_same_as_username), errorFor("user123", "user123"))
        assertEquals(app.getString(R.string.check_pwd_simple), errorFor("user1", AppUtils.WEAK_PASSWORDS.first()))
        // The button is still enabled after each rejected attempt.
        assertTrue(signup.findViewById<Button>(R.id.signupButton).isEnabled)
    }

    @Test
    fun passwordLoginShowsTheServerMessageThenStoresTheSession() {
        val user = "pwd${System.nanoTime() % 1000000}"
        // Creates the account on the server before login uses it.
        Backend.account(user, "pass1234")
        val login = start(LoginActivity::class.java)
        login.type(R.id.usernameEditText, user)
        login.type(R.id.pwdEditText, "wrong999")
        login.click(R.id.loginButton)
        // The button's return to enabled marks the end of the failed request, whose server message
        // is shown as a toast.
        Backend.waitUntil { login.findViewById<Button>(R.id.loginButton).isEnabled }
        assertEquals("Wrong username or password", ShadowToast.getTextOfLatestToast())

        login.type(R.id.pwdEditText, "pass1234")
        login.click(R.id.loginButton)
        Backend.waitUntil { login.isFinishing }
        assertEquals(user, AppStorage.userName)
        assertFalse(AppStorage.userToken.isNullOrEmpty())
    }

    @Test
    fun smsLoginAsksTheServerForACodeAndCountsDownBeforeResending() {
        val login = start(LoginActivity::class.java)
        // Page 1 of the login pager is the SMS form.
        login.findViewById<ViewPager2>(R.id.view_pager).currentItem = 1
        Backend.idle()
        login.click(R.id.getCodeButton)
        assertEquals(app.getString(R.string.tips_insert_login_account), ShadowToast.getTextOfLatestToast())

        // A mobile number is 139 followed by nanoTime modulo 100000000, so it has at most 8 more
        // digits and can have fewer.
        val mobile = "139${System.nanoTime() % 100000000}"
        login.type(R.id.phoneEditText, mobile)
        login.click(R.id.getCodeButton)
        val getCode = login.findViewById<Button>(R.id.getCodeButton)
        // The button is disabled as soon as the code request starts.
        assertFalse(getCode.isEnabled)
        Backend.waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.check_receive_otp) }
        Backend.idle(10_000)
        // Ten seconds in, the button's label is the remaining count, which must lie between 45 and
        // 55.
        assertTrue(getCode.text.toString().toInt() in 45..55)
        Backend.idle(60_000)
        // After another 60 seconds, the button is enabled again and shows btn_get_code.
        assertTrue(getCode.isEnabled)
        assertEquals(app.getString(R.string.btn_get_code), getCode.text.toString())

        // The code the server issued for this number is typed in to finish the login.
        login.type(R.id.codeEditText, Backend.codeFor(mobile))
        login.click(R.id.loginButton)
        Backend.waitUntil { login.isFinishing }
        assertEquals(mobile, AppStorage.userName)
    }

    @Test
    fun forgottenPasswordIsResetWithTheEmailCode() {
        val mail = "reset${System.nanoTime()}@example.org"
        Backend.account(mail, "pass1234")
        val login = start(LoginActivity::class.java)
        login.click(R.id.forgetPassword)
        val forget = start(ForgetPwdActivity::class.java, login.next())
        forget.type(R.id.et_email, mail)
        forget.click(R.id.btn_confirm)
        // Confirming the email code dialog closes the forgotten-password screen, and the next
        // intent opens code entry.
        confirmDialog(forget, "EmailOtpDialogFragment")
        assertTrue(forget.isFinishing)

        val verify = start(VerifyOtpActivity::class.java, forget.next())
        val digits = listOf(R.id.et_digit_1, R.id.et_digit_2, R.id.et_digit_3, R.id.et_digit_4, R.id.et_digit_5, R.id.et_digit_6)
        // Only boxes 2 to 6 are filled, so the 6-digit check fails with error_verify_otp_length.
        digits.drop(1).forEach { verify.type(it, "1") }
        verify.click(R.id.btn_confirm)
        assertEquals(app.getString(R.string.error_verify_otp_length), ShadowToast.getTextOfLatestToast())
        // Each character of the server's code goes into the box at its index.
        Backend.codeFor(mail).forEachIndexed { i, c -> verify.type(digits[i], c.toString()) }
        verify.click(R.id.btn_confirm)
        Backend.waitUntil { verify.isFinishing }

        val change = start(ChangePwdActivity::class.java, verify.next())
        change.type(R.id.et_new_password, "reset1234")
        change.type(R.id.et_confirm_new_password, "reset9999")
        change.click(R.id.btn_confirm)
        // Mismatched new passwords show check_pwd_confirm and leave the button enabled.
        assertEquals(app.getString(R.string.check_pwd_confirm), change.findViewById<TextView>(R.id.tv_error_message).text)
        assertTrue(change.findViewById<View>(R.id.btn_confirm).isEnabled)
        change.type(R.id.et_confirm_new_password, "reset1234")
        change.click(R.id.btn_confirm)
        Backend.waitUntil { change.isFinishing }

        // Logs in through the repository, without screens, to show the reset replaced the old
        // password.
        fun login(pwd: String) = runBlocking {
            doLogin(ApiUtils.buildCommonParams(app) + mapOf("username" to mail, "password" to pwd, "otpcode" to "", "recomm_code" to ""))
        }
        assertTrue(login("pass1234").isFailure)
        assertTrue(login("reset1234").isSuccess)
    }

    @Test
    fun logoutFromTheProfileClearsTheSession() {
        // The session is seeded straight into storage instead of signing in, with level 2 and a
        // member end time of 1.
        AppStorage.settingsStorage.encode("USER_TOKEN", "token")
        AppStorage.settingsStorage.encode("USER_LEVEL", 2)
        AppStorage.securityKv.putLong("MEMBER_END_TIME", 1L)
        val home = start(HomeActivity::class.java)
        // The menu handler is called directly, and the profile screen is opened for a result.
        home.onNavigationItemSelected(home.binding.navView.menu.findItem(R.id.menu_profile))
        val forProfile = shadowOf(home).nextStartedActivityForResult
        val profile = start(MyProfileActivity::class.java, forProfile.intent)
        profile.click(R.id.btn_logout)
        confirmDialog(profile, "LogoutDialogFragment")
        assertTrue(profile.isFinishing)
        // The profile's own result code is handed back to home, after which the token is empty and
        // MEMBER_END_TIME reads 0.
        shadowOf(home).receiveResult(forProfile.intent, shadowOf(profile).resultCode, null)
        assertTrue(AppStorage.userToken.isNullOrEmpty())
        assertEquals(0L, AppStorage.securityKv.getLong("MEMBER_END_TIME"))
    }
}
