/*
 * Groups password change, password reset, share-info lookup and log upload, each delegated to
 * MenuRepository. The first three return LiveData of Result through ApiUtils.runAsLiveData on the
 * IO dispatcher. uploadLog is a suspend function that switches to the IO dispatcher and returns
 * whatever MenuRepository.uploadLog returns.
 */
package com.allanix.asgqdazqwka7.repository

import com.allanix.asgqdazqwka7.model.NoResult
import com.allanix.asgqdazqwka7.model.ShareInfo
import com.allanix.asgqdazqwka7.network.ApiClient
import com.allanix.asgqdazqwka7.util.ApiUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.lifecycle.LiveData
import unnamed.ApiCallback
import java.io.File

object UploadRepository {

    /**
     * Evaluated once, when this object is first initialized, from ApiClient's endpoint at that
     * moment.
     */
    val uploadLogUrl = ApiClient.currentEndpoint.let { "${it.baseUrl}entity/uploadLog" }

    /**
     * Lazily refers to MenuRepository's client instead of building one here.
     */
    val okHttpClient by lazy {
        MenuRepository.okHttpClient
    }

    fun changePwd(
        parameters: Map<String, String>,
        ge: ApiCallback?
    ): LiveData<Result<NoResult>> = ApiUtils.runAsLiveData(Dispatchers.IO, ge) {
        MenuRepository.doChangePwd(parameters)
    }

    fun resetPwd(
        parameters: Map<String, String>,
        ge: ApiCallback?
    ): LiveData<Result<NoResult>> = ApiUtils.runAsLiveData(Dispatchers.IO, ge) {
        MenuRepository.doResetPwd(parameters)
    }

    fun getShareInfo(
        parameters: Map<String, String>,
        ge: ApiCallback?
    ): LiveData<Result<ShareInfo>> = ApiUtils.runAsLiveData(Dispatchers.IO, ge) {
        MenuRepository.getShareInfo(parameters)
    }

    suspend fun uploadLog(
        file: File,
        parameters: Map<String, String>,
    ) = withContext(Dispatchers.IO) {
        MenuRepository.uploadLog(file, parameters)
    }
}
