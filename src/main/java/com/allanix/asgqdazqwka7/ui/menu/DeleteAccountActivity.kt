/*
 * Lets the signed-in user delete their account. The stored login type picks either a password form
 * or an SMS-code form. OTP and delete requests go through LoginViewModel, and its LiveData results
 * come back through observers registered in initListener. On success, the session data is cleared,
 * RESULT_OK is set and the screen closes. On failure, the submit button is enabled again and an
 * error toast is shown.
 */
package com.allanix.asgqdazqwka7.ui.menu

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.allanix.asgqdazqwka7.R
import com.allanix.asgqdazqwka7.databinding.ActivityDeleteAccountBinding
import com.allanix.asgqdazqwka7.storage.AppStorage
import com.allanix.asgqdazqwka7.ui.BaseActivity
import unnamed.OtpClickListener
import com.allanix.asgqdazqwka7.ui.login.LoginViewModel
import unnamed.AppUtils
import unnamed.ToastUtils

//Delete Account Activity
class DeleteAccountActivity : BaseActivity() {
    lateinit var binding: ActivityDeleteAccountBinding
    /**
     * The factory builds LoginViewModel from this activity, so the model is created once per
     * ViewModel store and survives configuration changes.
     */
    val loginViewModel: LoginViewModel by viewModels{
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return LoginViewModel(this@DeleteAccountActivity) as T
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDeleteAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
        initListener()
    }

    private fun initView() {
        val account = AppStorage.userName
        val loginType = AppStorage.getLoginType()
        // A null login type falls into the password branch just like any value other than 1, so
        // only a stored 1 shows the SMS layout.
        if (loginType ==null || loginType !=1){
            //使用密码登录
            binding.tvTips.text = getString(R.string.input_login_pwd_tips)
            binding.layoutPwd.visibility = View.VISIBLE
            binding.layoutSms.visibility = View.GONE
        }else{
            //使用短信验证码登录
            account?.let {
                binding.tvTips.text = getString(R.string.sms_otp_tips,it.trim())
            }
            binding.layoutSms.visibility = View.VISIBLE
            binding.layoutPwd.visibility = View.GONE
        }

    }

    private var timerRunning = false

    var countDownTimer: CountDownTimer? = null // 声明 CountDownTimer 对象

    private fun initListener() {
        binding.btnBack.setOnClickListener {
            finish()
        }

        binding.switchEyeButton.setOnClickListener {

        }

        val account = AppStorage.userName
        //获取验证码
        binding.getCodeButton.setOnClickListener {
            // With no stored user name, tapping the button sends no request.
            account?.let {
                loginViewModel.sendOtp("register",it)
            }
        }
        // The code button with its countdown.
        binding.getCodeButton.setOnClickListener(OtpClickListener(this, account, 0))

        // Registered with this activity as lifecycle owner, so results arrive only while the
        // screen is active. A failure shows the exception message and falls back to the generic
        // request-error string.
        loginViewModel.sendOtpResult.observe(this,{result->
            result.getOrNull()?.let {
                ToastUtils.showShort(this, getString(R.string.check_receive_otp))
            }?: run {
                AppUtils.showToast(this,result.exceptionOrNull()?.message, getString(R.string.error_request_otp))
                result.exceptionOrNull()?.printStackTrace()
            }
        })

        //注销账户
        binding.btnSubmit.setOnClickListener {
            // A null account makes the whole submit tap a no-op.
            account?.let {
                val code = binding.smsEditText.text.toString()
                // The code is required only when the login type is null or not 1, and the password
                // is required in every mode.
                if ((AppStorage.getLoginType()==null || AppStorage.getLoginType() != 1) && TextUtils.isEmpty(code)) {
                    ToastUtils.showShort(this, getString(R.string.input_otp))
                    return@let
                }
                val pwd = binding.pwdEditText.text.toString()
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtils.showShort(this, getString(R.string.input_login_pwd))
                    return@let
                }
                loginViewModel.deleteAccount(it,code,pwd)
                // Disabling the button stops repeat delete requests until deleteAccountResult
                // reports back.
                binding.btnSubmit.isEnabled = false
            }
        }
        // Submitting asks for confirmation first, with the password or the code as the mode shows.
        binding.btnSubmit.setOnClickListener(OtpClickListener(this, account, 1))

        // Success toasts the server message, clears the session data, and returns RESULT_OK so the
        // caller can react to the deletion.
        loginViewModel.deleteAccountResult.observe(this,{result->
            result.getOrNull()?.let {
                ToastUtils.showMessage(this, it?.message)
                AppUtils.clearSessionData(this)
                setResult(RESULT_OK)
                finish()
            }?: run {
                // Re-enabling the button on failure lets the user retry the delete.
                binding.btnSubmit.isEnabled = true
                AppUtils.showToast(this,result.exceptionOrNull()?.message, getString(R.string.error_delete_account))
                result.exceptionOrNull()?.printStackTrace()
            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        // 取消计时器
        countDownTimer?.cancel()
    }
}
