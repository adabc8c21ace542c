/*
 * Lets the user enter a six-digit emailed code across six one-character fields and send it, with
 * the email address from the launching intent, to LoginViewModel. On success it opens
 * ChangePwdActivity with the email and code. A 60-second countdown keeps the resend link disabled,
 * and tapping it afterwards requests a new code and restarts the countdown. Replies arrive through
 * LiveData observed with this activity as owner.
 */
package com.allanix.asgqdazqwka7.ui.login

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.EditText
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.allanix.asgqdazqwka7.R
import com.allanix.asgqdazqwka7.databinding.ActivityVerifyOtpBinding
import com.allanix.asgqdazqwka7.ui.BaseActivity
import com.allanix.asgqdazqwka7.ui.menu.ChangePwdActivity
import com.allanix.asgqdazqwka7.util.ApiUtils
import unnamed.AppUtils
import unnamed.CubeCallbacks
import unnamed.DigitKeyListener
import unnamed.DigitTextWatcher
import unnamed.HintFocusListener
import unnamed.ToastUtils

class VerifyOtpActivity : BaseActivity() {

    private lateinit var binding: ActivityVerifyOtpBinding
    /**
     * The factory passes this activity into LoginViewModel, and viewModels keeps the instance for
     * the activity's view-model store.
     */
    private val loginViewModel: LoginViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return LoginViewModel(this@VerifyOtpActivity) as T
            }
        }
    }
    /**
     * Kept so onDestroy can cancel the most recent countdown.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Assigned later in onCreate than the confirm listener and result observer that read it; they
     * only read it on user action or on a reply.
     */
    lateinit var editTexts: List<EditText>

    private fun startResendTimer() {
        binding.resendOtpText.isEnabled = false
        binding.resendOtpText.setTextColor(ContextCompat.getColor(this, R.color.colorHint))
        // Runs for 60000 ms with a tick every 1000 ms. Integer division truncates, so 59987 ms
        // remaining shows "Resend OTP in 59s".
        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val secondsRemaining = millisUntilFinished / 1000
                binding.resendOtpText.text = "Resend OTP in ${secondsRemaining}s"
            }

            override fun onFinish() {
                binding.resendOtpText.text = getString(R.string.resend_otp)
                binding.resendOtpText.isEnabled = true
                binding.resendOtpText.setTextColor(ContextCompat.getColor(this@VerifyOtpActivity, R.color.blue))
                val refreshIcon = ContextCompat.getDrawable(this@VerifyOtpActivity, R.drawable.png_refresh)
                // Converts 20 dp to pixels. At density 3.0 this gives a 60 px square.
                val sizeInPx = (20 * this@VerifyOtpActivity.resources.displayMetrics.density).toInt()
                refreshIcon?.setBounds(0, 0, sizeInPx, sizeInPx)

                binding.resendOtpText.setCompoundDrawablesWithIntrinsicBounds(null, null, refreshIcon, null)
            }
        }.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVerifyOtpBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The intent must carry "email", because both email!! uses throw when it is absent.
        val email = intent.getStringExtra("email")

        binding.btnBack.setOnClickListener { finish() }

        binding.btnConfirm.setOnClickListener {
            // Joins the fields in list order. An empty box shortens the string, so five filled
            // boxes give length 5 and lead to the toast branch.
            val otp = editTexts.joinToString(separator = "") { edit -> edit.text.toString() }

            if (otp.length == 6) {
                // The button stays disabled until verifyEmailOtpResult delivers a reply, which
                // blocks a second submit while one is pending.
                binding.btnConfirm.isEnabled = false

                // Assigning the trigger starts the request. The map holds the common params plus
                // username and verifycode.
                loginViewModel.verifyEmailOtpTrigger.value = ApiUtils.buildCommonParams(CubeCallbacks.getApplication()).apply {
                    this["username"] = email!!
                    this["verifycode"] = otp
                }
            } else {
                ToastUtils.show(this, getString(R.string.error_verify_otp_length))
            }
        }

        loginViewModel.verifyEmailOtpResult.observe(this) { result ->
            binding.btnConfirm.isEnabled = true

            // Only a non-null success value counts. Otherwise exceptionOrNull may be null, and the
            // fallback string is shown instead.
            if (result.getOrNull() != null) {
                val intent = Intent(this, ChangePwdActivity::class.java)
                intent.putExtra("email", email)
                // The code is read again from the fields when the reply arrives.
                intent.putExtra("otp", editTexts.joinToString(separator = "") { edit -> edit.text.toString() })
                startActivity(intent)
                finish()
            } else {
                AppUtils.showToast(this, result.exceptionOrNull()?.message, getString(R.string.error_get_email_otp))
                result.exceptionOrNull()?.printStackTrace()
            }
        }

        // This order fixes the index each listener receives and the order in which the code is
        // joined.
        editTexts = listOf(
            binding.etDigit1, binding.etDigit2, binding.etDigit3,
            binding.etDigit4, binding.etDigit5, binding.etDigit6
        )

        // Attach input, key, focus and click listeners to each digit field
        editTexts.forEachIndexed { index, editText ->
            editText.addTextChangedListener(DigitTextWatcher(index, this))

            editText.setOnKeyListener(DigitKeyListener(editText, index, this))

            editText.onFocusChangeListener = HintFocusListener(editText, this)

            // Tapping an empty field clears its hint.
            editText.setOnClickListener {
                if (it is EditText && it.text.isEmpty()) {
                    it.hint = ""
                }
            }
        }

        startResendTimer()

        binding.resendOtpText.setOnClickListener {
            loginViewModel.emailOtpTrigger.value = ApiUtils.buildCommonParams(CubeCallbacks.getApplication()).apply { this["username"] = email!! }
            // Removes the refresh icon while counting down. onFinish adds it back.
            binding.resendOtpText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            startResendTimer()
        }
        // This observer also re-enables confirm, although only the verify path disables it.
        loginViewModel.emailOtpResult.observe(this) { result ->
            binding.btnConfirm.isEnabled = true

            if (result.getOrNull() != null) {
                ToastUtils.show(this, getString(R.string.dialog_msg_send_email_otp))
            } else {
                AppUtils.showToast(this, result.exceptionOrNull()?.message, getString(R.string.error_get_email_otp))
                result.exceptionOrNull()?.printStackTrace()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops further ticks from writing to the views after the activity is destroyed.
        countDownTimer?.cancel()
    }


}
