/*
 * Turns screen actions into repository calls and exposes their results as LiveData. Each password
 * or share request works the same way: a parameter map is written into a request LiveData, and
 * switchMap maps each new value to a fresh repository LiveData, which runs only while its result
 * is observed. Log upload instead runs in viewModelScope and posts a success flag together with a
 * message.
 */
package com.allanix.asgqdazqwka7.ui.menu

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.allanix.asgqdazqwka7.model.NoResult
import com.allanix.asgqdazqwka7.model.ShareInfo
import com.allanix.asgqdazqwka7.repository.UploadRepository
import com.allanix.asgqdazqwka7.ui.BaseActivity
import com.allanix.asgqdazqwka7.util.ApiUtils
import java.io.File
import kotlinx.coroutines.launch
import unnamed.AppLogger
import unnamed.CubeCallbacks
import unnamed.RequestHost

class MenuViewModel(activity: BaseActivity?) : ViewModel() {

    /**
     * Kept as RequestHost and handed to each repository call; it may be null.
     */
    private val activity: RequestHost? = activity

    val changePwdRequest = MutableLiveData<Map<String, String>>()

    /**
     * Setting changePwdRequest again replaces the previous repository LiveData with a new one.
     */
    val changePwdData : LiveData<Result<NoResult>> = changePwdRequest.switchMap {
        context -> changePwd(context)
    }

    /**
     * Sends the change request with the current and the new password.
     */
    fun changePwd(oldPassword: String, newPassword: String) {
        // buildCommonParams returns a mutable map, so the request-specific keys are added on top
        // of the shared base parameters.
        val params = ApiUtils.buildCommonParams(CubeCallbacks.getApplication())
        params["oldPassword"] = oldPassword
        params["newPassword"] = newPassword
        changePwdRequest.value = params
    }

    private fun changePwd(args: Map<String, String>): LiveData<Result<NoResult>> {
        return UploadRepository.changePwd(args, activity)
    }


    val shareInfoRequest = MutableLiveData<Pair<Map<String, String>, Boolean>>()

    val shareInfoData : LiveData<Result<ShareInfo>> = shareInfoRequest.switchMap {
            context -> shareInfo(context)
    }

    private fun shareInfo(args: Pair<Map<String, String>, Boolean>): LiveData<Result<ShareInfo>> {
        // The boolean in the pair decides whether the activity is passed along or null is given
        // instead.
        return UploadRepository.getShareInfo(args.first, if (args.second) activity else null)
    }



    val resetPwdRequest = MutableLiveData<Map<String, String>>()

    val resetPwdData : LiveData<Result<NoResult>> = resetPwdRequest.switchMap {
            context -> resetPwd(context)
    }

    /**
     * Sends the reset request: the account's email, the emailed code and the new password.
     */
    fun resetPwd(email: String, otp: String, newPassword: String) {
        val params = ApiUtils.buildCommonParams(CubeCallbacks.getApplication())
        params["username"] = email
        params["verifycode"] = otp
        params["password"] = newPassword
        resetPwdRequest.value = params
    }

    private fun resetPwd(args: Map<String, String>): LiveData<Result<NoResult>> {
        return UploadRepository.resetPwd(args, activity)
    }


    /**
     * 用来返回上传的结果
     */
    val uploadLogResult = MutableLiveData<Pair<Boolean, String>>()

    /**
     * 上传日志文件，结果通过 uploadLogResult 返回
     */
    fun uploadLog(logFile: File) {
        // viewModelScope runs on the main thread, so assigning value directly is allowed. Any
        // exception becomes a failure pair, with an empty message when the exception has none.
        viewModelScope.launch {
            try {
                val commonParams: Map<String, String> = ApiUtils.buildCommonParams(CubeCallbacks.getApplication())
                val response = UploadRepository.uploadLog(logFile, commonParams)
                AppLogger.log("doUploadLog result: $response")
                uploadLogResult.value = Pair(true, response)
            } catch (ex: Exception) {
                AppLogger.log("doUploadLog error: ${ex.message}")
                uploadLogResult.value = Pair(false, ex.message ?: "")
            }
        }
    }

}
