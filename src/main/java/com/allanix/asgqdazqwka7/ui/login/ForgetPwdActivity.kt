/*
 * Sends a password-reset email code. The confirm button adds the typed username to the common
 * request parameters and pushes them into the LoginViewModel's emailOtpTrigger. The activity
 * observes emailOtpResult and reports the outcome in a dialog or a toast. The button stays
 * disabled from the tap until a result arrives, so repeated taps cannot start extra requests while
 * one is pending.
 */
package com.allanix.asgqdazqwka7.ui.login

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.allanix.asgqdazqwka7.CubeApplication
import com.allanix.asgqdazqwka7.R
import com.allanix.asgqdazqwka7.databinding.ActivityForgetPwdBinding
import com.allanix.asgqdazqwka7.ui.BaseActivity
import com.allanix.asgqdazqwka7.util.ApiUtils
import unnamed.AppUtils
import unnamed.DialogFactory
import unnamed.ClickActionListener

class ForgetPwdActivity : BaseActivity() {
    lateinit var binding: ActivityForgetPwdBinding
    /**
     * The factory passes this activity to LoginViewModel, which hands it to every repository call.
     * viewModels only calls the factory when no instance is stored, so one model survives
     * configuration changes.
     */
    private val loginViewModel: LoginViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return LoginViewModel(this@ForgetPwdActivity) as T
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityForgetPwdBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnBack.setOnClickListener { finish() }
        binding.btnConfirm.setOnClickListener {
            // Disabled here and re-enabled by the result observer for both success and failure, so
            // each tap produces at most one request in flight.
            it.isEnabled = false
            val params = ApiUtils.buildCommonParams(CubeApplication.instance)
            params["username"] = binding.etEmail.text.toString()
            loginViewModel.emailOtpTrigger.value = params
        }
        loginViewModel.emailOtpResult.observe(this) {
            binding.btnConfirm.isEnabled = true
            // A success whose value is null goes to the else branch, the same as a failure.
            if (it.getOrNull() != null) {
                DialogFactory.create(
                    getString(R.string.dialog_title),
                    getString(R.string.dialog_msg_send_email_otp),
                    "",
                    getString(R.string.noted),
                    listener = ClickActionListener(this, 1))
                    .show(supportFragmentManager, "EmailOtpDialogFragment")
            } else {
                AppUtils.showToast(
                    this,
                    it.exceptionOrNull()?.message,
                    getString(R.string.error_get_email_otp)
                )
                // The exception is read again here because the toast above receives only its
                // message.
                it.exceptionOrNull()?.printStackTrace()
            }
        }
    }
    companion object {
        const val DEFAULT_CODE: Int = 0
    }
}
