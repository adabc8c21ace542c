/*
 * Hosts a two-page login screen, with password login on page 0 and SMS login on page 1, in a
 * ViewPager2 with tabs, under a coloured link to sign-up. The login button reads the current
 * page's fields and calls LoginViewModel.login. The observers then react to the LiveData results.
 * A successful login stores the session in AppStorage and closes the screen, and a failed one
 * shows a toast and re-enables the button. OTP results only show toasts, and line info results are
 * saved through AppStorage.
 */
package com.allanix.asgqdazqwka7.ui.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.allanix.asgqdazqwka7.R
import com.allanix.asgqdazqwka7.databinding.ActivityLoginBinding
import com.allanix.asgqdazqwka7.storage.AppStorage
import com.allanix.asgqdazqwka7.ui.BaseActivity
import com.allanix.asgqdazqwka7.ui.line.LineNodeViewModel
import unnamed.AppUtils
import unnamed.ToastUtils
import java.util.Locale

class LoginActivity : BaseActivity() {

    private lateinit var binding: ActivityLoginBinding
    /**
     * Created lazily on first access through the factory, which receives this activity, and kept
     * across configuration changes.
     */
    private val loginViewModel: LoginViewModel by viewModels { LoginViewModelFactory(this) }
    /**
     * First accessed, and so created, when onCreate observes lineInfoData.
     */
    private val lineNodeViewModel: LineNodeViewModel by viewModels(factoryProducer = { LineNodeViewModelFactory() })


    /**
     * Page 1 hides the sign-up link with INVISIBLE, so it keeps its space and the layout does not
     * shift. Page 0 shows it again.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            when (position) {
                0 -> binding.register.visibility = View.VISIBLE
                1 -> binding.register.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Registered as a field initializer, so registration happens before the activity starts, which
     * registerForActivityResult requires.
     */
    private val activityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // A signup that succeeded has stored the session: this screen closes too.
            if (it.resultCode == RESULT_OK) finish()
        }

    companion object {
        const val initialPage = 0
        /** Result code SignupActivity returns when the user picks "log in" instead. */
        const val EVENT_GOTO_LOGIN = Activity.RESULT_FIRST_USER
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The list order fixes the page indices, 0 for password and 1 for SMS. The page callback,
        // the login button and LOGIN_TYPE all depend on it, and titles must follow the same order
        // because the tab mediator indexes titles by position.
        val fragments = listOf(PwdLoginFragment(), SmsLoginFragment())
        val titles = listOf(getString(R.string.pwd_login), getString(R.string.mobile_login))

        binding.viewPager.adapter = LoginPagerAdapter(this, fragments)
        binding.viewPager.registerOnPageChangeCallback(pageChangeCallback)

        // attach() needs the adapter set first, which is why it comes after the adapter
        // assignment.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = titles[position]
        }.attach()

        val text = getString(R.string.no_account)
        val spannableString = SpannableStringBuilder(text)

        // The split point between the plain and highlighted part depends on the UI language
        val currentLanguage = Locale.getDefault().language
        // For "zh" the split is at character 5 and for "en" at 11. For example, a 20-character
        // English string gets the hint colour over 0–10 and the accent over 11–19. The string must
        // be at least that long, or setSpan throws. Other languages get no spans.
        when (currentLanguage) {
            "zh" -> {
                val blackColor = ContextCompat.getColor(this, R.color.colorHint)
                spannableString.setSpan(
                    ForegroundColorSpan(blackColor),
                    0,
                    5,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                val purpleColor = ContextCompat.getColor(this, R.color.colorAccent)
                spannableString.setSpan(
                    ForegroundColorSpan(purpleColor),
                    5,
                    text.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            "en" -> {
                val blackColor = ContextCompat.getColor(this, R.color.colorHint)
                spannableString.setSpan(
                    ForegroundColorSpan(blackColor),
                    0,
                    11,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                val purpleColor = ContextCompat.getColor(this, R.color.colorAccent)
                spannableString.setSpan(
                    ForegroundColorSpan(purpleColor),
                    11,
                    text.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        binding.register.text = spannableString
        // Launched for a result, so a RESULT_OK from sign-up also closes this screen.
        binding.register.setOnClickListener {
            activityResultLauncher.launch(Intent(this, SignupActivity::class.java))
        }

        // A success whose value is null also takes the run branch, with a null exception message.
        loginViewModel.sendOtpResult.observe(this) { result ->
            result.getOrNull()?.let {
                ToastUtils.show(this, getString(R.string.check_receive_otp))
            } ?: run {
                AppUtils.showToast(
                    this,
                    result.exceptionOrNull()?.message,
                    getString(R.string.error_request_otp)
                )
                result.exceptionOrNull()?.printStackTrace()
            }
        }

        // AppStorage.initialize() runs before any storage access. The cached line list is removed,
        // and then the session values are written. If userMmkv() returns null, the ?. calls skip
        // each write silently.
        loginViewModel.loginResult.observe(this) { result ->
            result.getOrNull()?.let {
                ToastUtils.show(this, getString(R.string.login_success))
                AppStorage.initialize()
                AppStorage.serverStorage?.remove("LINE_INFO_LIST")
                AppStorage.userMmkv()?.encode("USER_TOKEN", it.result.token)
                AppStorage.userMmkv()?.encode("USER_NAME", it.result.userInfo.username)
                AppStorage.userMmkv()?.encode("SHARE_CODE", it.result.codeInfo.code)
                AppStorage.userMmkv()?.encode("USER_LEVEL", it.result.userInfo.level)
                // 0 password, 1 SMS code: the profile and the account deletion follow it.
                AppStorage.userMmkv()?.encode("LOGIN_TYPE", binding.viewPager.currentItem)
                // Only levels above 1 write MEMBER_END_TIME. For example, level 2 stores endTime,
                // while level 1 leaves any earlier value in place.
                if (it.result.userInfo.level > 1) {
                    AppStorage.securityKv.putLong("MEMBER_END_TIME", it.result.userInfo.endTime)
                }
                finish()
            } ?: run {
                // Only this failure path re-enables the button, because the success path finishes
                // the activity.
                binding.loginButton.isEnabled = true
                AppUtils.showToast(
                    this,
                    result.exceptionOrNull()?.message,
                    getString(R.string.error_login)
                )
                result.exceptionOrNull()?.printStackTrace()
            }
        }

        // Each successful line info result is saved. A failure only prints the stack trace.
        lineNodeViewModel.lineInfoData.observe(this) { result ->
            result.getOrNull()?.let {
                AppStorage.saveLineInfo(it.result)
            } ?: run {
                result.exceptionOrNull()?.printStackTrace()
            }
        }

        binding.btnBack.setOnClickListener {
            finish()
        }

        // Page 0 logs in with the password, page 1 with the SMS code; the result re-enables it.
        binding.loginButton.setOnClickListener {
            // The button stays disabled until loginResult arrives, which blocks repeated
            // submissions.
            binding.loginButton.isEnabled = false
            if (binding.viewPager.currentItem == 0) {
                // fieldText searches the whole activity hierarchy, so the current page's fields
                // must be inflated. A missing view makes findViewById return null and the text
                // access throw. The password page sends empty code and invite values, and the SMS
                // page sends an empty password.
                loginViewModel.login(fieldText(R.id.usernameEditText), fieldText(R.id.pwdEditText), "", "")
            } else {
                loginViewModel.login(fieldText(R.id.phoneEditText), "", fieldText(R.id.codeEditText), fieldText(R.id.inviteCodeEditText))
            }
        }
    }

    /** The trimmed text of a field on the current page's fragment. */
    private fun fieldText(id: Int) = findViewById<EditText>(id).text.toString().trim()

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate and releases the callback, which refers to
        // binding.
        binding.viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
    }
}
