package com.allanix.asgqdazqwka7.ui.menu

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.allanix.asgqdazqwka7.repository.UploadRepository
import com.allanix.asgqdazqwka7.ui.BaseActivity
import com.allanix.asgqdazqwka7.util.ApiUtils
import java.io.File
import kotlinx.coroutines.launch
import unnamed.AppLogger
import unnamed.CubeCallbacks
import unnamed.RequestHost

class MenuViewModel(activity: BaseActivity) : ViewModel() {

    /**
     * Stored only as RequestHost, the narrower type handed to the repository calls.
     */
    private val activity: RequestHost = activity

    private val changePwdRequest = MutableLiveData<Map<String, String>>()

    /**
     * switchMap re-runs changePwd each time changePwdRequest gets a new value and drops the
     * previous result source.
     */
    val changePwdData : LiveData<Result<ApiResponse>> = Transformations.switchMap(changePwdRequest) {
        context -> changePwd(context)
    }

    private fun changePwd(args: Map<String, String>): LiveData<Result<ApiResponse>> {
        return UploadRepository.changePwd(args, activity)
    }


    private val shareInfoRequest = MutableLiveData<Pair<Map<String, String>, Boolean>>()

    val shareInfoData : LiveData<Result<ApiResponse>> = Transformations.switchMap(shareInfoRequest) {
            context -> shareInfo(context)
    }

    private fun shareInfo(args: Pair<Map<String, String>, Boolean>): LiveData<Result<ApiResponse>> {
        // The Boolean decides whether the activity is passed as host; false sends null.
        return UploadRepository.getShareInfo(args.first, if (args.second) activity else null)
    }



    private val resetPwdRequest = MutableLiveData<Map<String, String>>()

    val resetPwdData : LiveData<Result<ApiResponse>> = Transformations.switchMap(resetPwdRequest) {
            context -> resetPwd(context)
    }

    private fun resetPwd(args: Map<String, String>): LiveData<Result<ApiResponse>> {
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
        // viewModelScope cancels the upload when the ViewModel is cleared, so no result is posted
        // afterwards.
        viewModelScope.launch {
            try {
                val commonParams: Map<String, String> = ApiUtils.buildCommonParams(CubeCallbacks.getApplication())
                val response = UploadRepository.uploadLog(logFile, commonParams)
                AppLogger.log("doUploadLog result: $response")
                // value is set directly, so this relies on viewModelScope running on the main
                // thread; postValue would be needed from another dispatcher.
                uploadLogResult.value = Pair(true, response)
            } catch (ex: Exception) {
                AppLogger.log("doUploadLog error: ${ex.message}")
                // A null exception message becomes an empty string, so the dialog text then starts
                // with a space.
                uploadLogResult.value = Pair(false, ex.message ?: "")
            }
        }
    }

}
