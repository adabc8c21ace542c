/*
 * Turns form input into network requests for login, signup, SMS codes, email codes, email-code
 * verification and account deletion. Each operation pairs a trigger LiveData holding a parameter
 * map with a result LiveData built by switchMap. Setting a trigger calls the matching
 * ApiRepository function, and the result then follows the LiveData that call returns, dropping the
 * previous one. Callers either set a public trigger directly, as ForgetPwdActivity does, or call a
 * helper below that builds the map first.
 */
package com.allanix.asgqdazqwka7.ui.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import com.allanix.asgqdazqwka7.CubeApplication
import com.allanix.asgqdazqwka7.repository.ApiRepository
import com.allanix.asgqdazqwka7.ui.BaseActivity
import com.allanix.asgqdazqwka7.util.ApiUtils
import unnamed.BaseView

class LoginViewModel(baseActivity: BaseActivity) : ViewModel() {
    /**
     * Stored as BaseView, the type passed to every repository call.
     */
    private val activity: BaseView = baseActivity
    val sendOtpTrigger: MutableLiveData<MutableMap<String, String>> = MutableLiveData()
    val signupTrigger: MutableLiveData<MutableMap<String, String>> = MutableLiveData()
    /**
     * Private, so login and deletion can only start through the login and deleteAccount methods.
     */
    private val loginTrigger: MutableLiveData<MutableMap<String, String>> = MutableLiveData()
    private val deleteAccountTrigger: MutableLiveData<MutableMap<String, String>> = MutableLiveData()
    // result
    val sendOtpResult = sendOtpTrigger.switchMap { ApiRepository.doSendOtp(it, activity) }
    val signupResult = signupTrigger.switchMap { ApiRepository.doSignup(it, activity) }
    val loginResult = loginTrigger.switchMap { ApiRepository.doLogin(it, activity) }
    val deleteAccountResult = deleteAccountTrigger.switchMap { ApiRepository.doDeleteAccount(it, activity) }

    // Sending email otp trigger and result
    val emailOtpTrigger: MutableLiveData<MutableMap<String, String>> = MutableLiveData()
    /**
     * Used by ForgetPwdActivity, which fills the map itself with the common parameters plus
     * username.
     */
    val emailOtpResult = emailOtpTrigger.switchMap { ApiRepository.doSendEmailOtp(it, activity) }

    // Verify email otp trigger and result
    val verifyEmailOtpTrigger: MutableLiveData<MutableMap<String, String>> = MutableLiveData()
    val verifyEmailOtpResult = verifyEmailOtpTrigger.switchMap { ApiRepository.doVerifyEmailOtp(it, activity) }

    fun login(username: String, password: String, otpcode: String, inviteCode: String) {
        // The keys below are added to the map returned by buildCommonParams. A key that map
        // already holds under the same name would be replaced.
        val params = ApiUtils.buildCommonParams(CubeApplication.instance)
        params["username"] = username
        params["password"] = password
        params["otpcode"] = otpcode
        // The invite code is sent under recomm_code, the same key doSignup uses for its recommend
        // code.
        params["recomm_code"] = inviteCode
        loginTrigger.value = params
    }

    fun deleteAccount(username: String, password: String, otpcode: String) {
        val params = ApiUtils.buildCommonParams(CubeApplication.instance)
        params["username"] = username
        params["password"] = password
        params["otpcode"] = otpcode
        deleteAccountTrigger.value = params
    }

    /**
     * Asks for an SMS code for the mobile number; the result arrives on sendOtpResult.
     */
    fun sendOtp(type: String, mobile: String) {
        val params = ApiUtils.buildCommonParams(CubeApplication.instance)
        params["type"] = type
        params["mobile"] = mobile
        // Setting the trigger again with a new map starts a new request, and sendOtpResult
        // switches to it.
        sendOtpTrigger.value = params
    }

    /**
     * Same key layout as login without the otp code; the result arrives on signupResult.
     */
    fun doSignup(userName: String, password: String, recommendCode: String) {
        val params = ApiUtils.buildCommonParams(CubeApplication.instance)
        params["username"] = userName
        params["password"] = password
        params["recomm_code"] = recommendCode
        signupTrigger.value = params
    }
}
