package com.allanix.asgqdazqwka7.repository

import com.allanix.asgqdazqwka7.network.ApiClient
import com.allanix.asgqdazqwka7.util.ApiUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.lifecycle.LiveData
import unnamed.ApiCallback
import java.io.File

object UploadRepository {

    /**
     * The URL is built once, when the object is first touched, so a later endpoint switch is not
     * reflected here.
     */
    val uploadLogUrl = ApiClient.currentEndpoint().let { "${it.baseUrl}entity/uploadLog" }

    /**
     * The client is created on first use, not with the object.
     */
    val okHttpClient by lazy {
        OkHttpClientInitializer.instance()
    }

    fun changePwd(
        parameters: Map<String, String>,
        ge: ApiCallback?
    ): LiveData<Any> = ApiUtils.runAsLiveData(Dispatchers.IO, ge) {
        changePwdRequest(parameters)
    }

    fun resetPwd(
        parameters: Map<String, String>,
        ge: ApiCallback?
    ): LiveData<Any> = ApiUtils.runAsLiveData(Dispatchers.IO, ge) {
        resetPwdRequest(parameters)
    }

    fun getShareInfo(
        parameters: Map<String, String>,
        ge: ApiCallback?
    ): LiveData<Any> = ApiUtils.runAsLiveData(Dispatchers.IO, ge) {
        shareInfoRequest(parameters)
    }

    /**
     * Unlike the other calls, this suspends the caller and returns the result directly instead of
     * a LiveData.
     */
    suspend fun uploadLog(
        file: File,
        parameters: Map<String, String>,
    ) = withContext(Dispatchers.IO) {
        uploadLogRequest(file, parameters)
    }
}
