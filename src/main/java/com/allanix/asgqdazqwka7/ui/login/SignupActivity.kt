/*
 * Runs the sign-up screen. It pre-fills a stored invite code, attaches SignupClickListener to the
 * sign-up button, and reacts to LoginViewModel.signupResult. On success it drops the cached line
 * list and asks LineNodeViewModel for fresh line info. It then writes the token, share code,
 * membership end time, recommend code and user name to AppStorage, and finishes with RESULT_OK. On
 * failure it re-enables the button and shows the error. Line info that later arrives through
 * lineInfoData is saved with AppStorage.saveLineInfo, and the back button and login link each
 * finish with their own result code.
 */
package com.allanix.asgqdazqwka7.ui.login

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ForegroundColorSpan
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.allanix.asgqdazqwka7.R
import com.allanix.asgqdazqwka7.databinding.ActivitySignupBinding
import com.allanix.asgqdazqwka7.storage.AppStorage
import com.allanix.asgqdazqwka7.ui.BaseActivity
import com.allanix.asgqdazqwka7.ui.line.LineNodeViewModel
import unnamed.AppUtils
import unnamed.SignupClickListener
import unnamed.showToast
import java.util.Locale

class SignupActivity : BaseActivity() {

    lateinit var binding: ActivitySignupBinding
    var inviteCode: String? = null
    /** True while the password is shown in clear (SignupClickListener kind 2 toggles it). */
    var isPasswordShown: Boolean = false

    /**
     * Created lazily on first access and kept in this activity's ViewModelStore, so the factory
     * runs only when no LoginViewModel exists there yet, for example not again after a
     * configuration change; it passes the activity itself to the constructor.
     */
    val loginViewModel by viewModels<LoginViewModel> {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return LoginViewModel(this@SignupActivity) as T
            }
        }
    }

    /**
     * Same lazy, activity-scoped lookup; this instance is built with a null argument and is used
     * here only to fetch line info again after a successful sign-up.
     */
    private val lineNodeViewModel by viewModels<LineNodeViewModel> {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return LineNodeViewModel(null) as T
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 视图绑定
        binding = ActivitySignupBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnBack.setOnClickListener {
            // DEFAULT_MODE is 0, the same value as RESULT_CANCELED, so the caller sees the back
            // button as a cancel.
            setResult(DEFAULT_MODE)
            finish()
        }

        val recommendCode = AppStorage.recommendCode
        if(!recommendCode.isNullOrEmpty()) {
            // Only a stored, non-empty code fills inviteCode; otherwise it stays null.
            inviteCode = recommendCode
            // The stored code is shown in grey and made non-focusable so the user cannot type over
            // it.
            binding.inviteCodeEditText.apply {
                setText(recommendCode)
                setTextColor(Color.GRAY)
                isFocusable = false
            }
        }

        // 注册按钮
        binding.signupButton.setOnClickListener {
            /**
             * 验证输入数据
             */
            if(binding.emailEditText.text.toString().isEmpty()) {
                // 请填写注册用户名
                showToast(getString(R.string.tips_fill_in_username))
                return@setOnClickListener
            }
            val weakPassword = AppUtils.testWeakPassword(
                binding.pwdEditText.text.toString()
            )
            if(weakPassword == null) {
                // 请填写密码
                showToast(getString(R.string.tips_insert_password))
                return@setOnClickListener
            } else if(weakPassword.level != 0) {
                showToast(weakPassword.name)
                return@setOnClickListener
            }
            /**
             * 验证完毕
             */

            binding.signupButton.isEnabled = false

            val code = binding.inviteCodeEditText.text.toString()
            if (!code.isEmpty()) {
                AppStorage.settingsStorage?.encode("RECOMMEND_CODE", code)
            }
            loginViewModel.doSignup(
                userName = binding.emailEditText.text.toString(),
                password = binding.pwdEditText.text.toString(),
                recommendCode = inviteCode ?: System.currentTimeMillis().toString()
            )
        }

        // SignupClickListener holds the full input checks (user name, password rules) and submits.
        binding.signupButton.setOnClickListener(SignupClickListener(this, 1))

        // signupResult carries a Result: getOrNull gives the success payload and exceptionOrNull
        // the failure; the observer is bound to this activity's lifecycle, so it only delivers
        // while the activity is started.
        loginViewModel.signupResult.observe(this, Observer {
            val loginResult = it.getOrNull()

            if (loginResult != null) {
                showToast(getString(R.string.signup_success))

                AppStorage.clearMainRefreshTime()

                // Removing LINE_INFO_LIST before the request leaves server storage without that
                // entry until the lineInfoData observer below saves a new result.
                AppStorage.serverStorage?.remove("LINE_INFO_LIST")
                lineNodeViewModel.requestLineInfo(useAccount = false) // 继续拉取线路

                // Every write here uses a null-safe call, so if settings() returns null the value
                // is simply not stored and no error is raised.
                AppStorage.settings()?.encode("USER_TOKEN", loginResult.result.token) // 写入用户token

                // 把拿到的用户信息写入本地
                AppStorage.settings()?.encode("SHARE_CODE", loginResult.result.codeInfo.code)
                // The membership end time goes to securityKv as a Long, unlike the other fields,
                // which are written through settings().
                AppStorage.securityKv.putLong("MEMBER_END_TIME", loginResult.result.codeInfo.endTime) // membership end time
                // A null recommCode is written as an empty string rather than skipped, so any
                // earlier stored code is overwritten either way.
                AppStorage.settings()?.encode("RECOMMEND_CODE", loginResult.result.codeInfo.recommCode ?: "")
                AppStorage.settings()?.encode("USER_NAME", loginResult.result.userInfo.username)

                // RESULT_OK is only set after the token and user data above have been written.
                setResult(RESULT_OK)
                finish()
            } else {
                // Re-enabled so the user can submit again after a failed attempt.
                binding.signupButton.isEnabled = true

                AppUtils.showToast(
                    this,
                    it.exceptionOrNull()?.message,
                    getString(R.string.error_signup)
                )

                // 打印异常信息
                it.exceptionOrNull()?.printStackTrace()
            }
        })

        // Only a successful line result is persisted; a failure is just logged, so the entry
        // removed after sign-up stays absent.
        lineNodeViewModel.lineInfoData.observe(this) { result ->
            val lineNodeResult = result.getOrNull()
            if(lineNodeResult != null) {
                // 把拿到的线路信息写入本地
                AppStorage.saveLineInfo(lineNodeResult.result)
            } else {
                // 打印异常信息
                result.exceptionOrNull()?.printStackTrace()
            }
        }

        // A tag of false means the password is currently shown, so the tap masks it; any other tag
        // value, including none, is treated as masked, so the tap reveals it and sets the tag to
        // false.
        binding.switchEyeButton.setOnClickListener {
            when(it.tag) {
                false -> {
                    binding.pwdEditText.transformationMethod = PasswordTransformationMethod.getInstance()
                    binding.switchEyeButton.setImageResource(R.drawable.icon_visibility)
                    binding.switchEyeButton.tag = true
                    // Changing the transformation method can move the cursor, so it is put back at
                    // the end of the text.
                    binding.pwdEditText.setSelection(binding.pwdEditText.text.length)
                }
                else -> {
                    binding.pwdEditText.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    binding.switchEyeButton.setImageResource(R.drawable.icon_off_visibility)
                    binding.switchEyeButton.tag = false
                    binding.pwdEditText.setSelection(binding.pwdEditText.text.length)
                }
            }
        }

        // Color the "has account" text by device language
        val hint = getString(R.string.has_account)
        val spannableString = SpannableStringBuilder(hint)
        // The split offsets are fixed per language: they mark where the hint-coloured part of
        // has_account ends and the accent-coloured part begins.
        when (Locale.getDefault().language) {
            "zh" -> {
                // For Chinese the first 6 characters take colorHint and characters 6 to the end
                // take colorAccent.
                spannableString.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            this,
                            R.color.colorHint
                        )
                    ), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            this,
                            R.color.colorAccent
                        )
                    ), 6, hint.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            "en" -> {
                // For English the split is at character 24 instead of 6.
                spannableString.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            this,
                            R.color.colorHint
                        )
                    ), 0, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            this,
                            R.color.colorAccent
                        )
                    ), 24, hint.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        // For any other language no span is set, so the link shows the plain string.
        binding.loginLink.setText(spannableString)
        // 登录
        binding.loginLink.setOnClickListener {
            // The caller receives EVENT_GOTO_LOGIN as the result code for this exit.
            setResult(LoginActivity.EVENT_GOTO_LOGIN)
            finish()
        }
    }

    companion object {
        const val DEFAULT_MODE = 0
    }
}
