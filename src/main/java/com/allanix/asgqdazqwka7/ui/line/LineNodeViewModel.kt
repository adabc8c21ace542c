/*
 * Turns request LiveData into repository fetches and separately probes a node URL for status. Each
 * request holder takes a Pair of params and a Boolean, and switchMap calls the repository with
 * that pair, passing the account only when the flag is true. A new request drops the previous
 * source, so only the latest fetch feeds its data LiveData. Node probes run one at a time on a
 * short-timeout OkHttp client and are keyed by task id. Each probe publishes (online, taskId) to
 * nodeStatusResult, which refreshNodeStatusTime also writes with a timestamp.
 */
package com.allanix.asgqdazqwka7.ui.line

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.allanix.asgqdazqwka7.CubeApplication
import com.allanix.asgqdazqwka7.repository.ApiRepository
import com.allanix.asgqdazqwka7.util.ApiUtils
import java.io.IOException
import java.net.SocketException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import unnamed.AccountHolder
import unnamed.AppLogger

/**
 * When account is null, requests with the flag set also reach the repository without an account.
 */
class LineNodeViewModel(private val account: AccountHolder?) : ViewModel() {

    // 向 UI 暴露的请求流
    val lineInfoRequest = MutableLiveData<Pair<MutableMap<String, String>, Boolean>>()
    val memberInfoRequest = MutableLiveData<Pair<MutableMap<String, String>, Boolean>>()

    // LiveData 转换
    val lineInfoData = lineInfoRequest.switchMap { (params, useAccount) ->
        ApiRepository.getLineInfo(params, if (useAccount) account else null)
    }
    /**
     * The repository call runs only while the mapped LiveData has an active observer.
     */
    val memberInfoData = memberInfoRequest.switchMap { (params, useAccount) ->
        ApiRepository.getMemberInfo(params, if (useAccount) account else null)
    }

    val nodeInfoRequest = MutableLiveData<Pair<MutableMap<String, String>, Boolean>>()
    val nodeInfoData = nodeInfoRequest.switchMap { (params, useAccount) ->
        ApiRepository.getNodeInfo(params, if (useAccount) account else null)
    }

    // 节点状态检查专用客户端
    private val httpClient = OkHttpClient.Builder().apply {
        // Six seconds each for connect and read bounds how long a probe can wait.
        connectTimeout(6L, TimeUnit.SECONDS)
        readTimeout(6L, TimeUnit.SECONDS)
    }.build()

    /**
     * The Long is either a task id or a clock time in milliseconds, and observers can't tell which
     * by type.
     */
    val nodeStatusResult = MutableLiveData<Pair<Boolean, Long>>() // Pair(isOnline, taskId 或时间戳)
    private var lastTaskId: Long? = null
    private var nodeStatusJob: Job? = null

    /**
     * 检查任务ID，若与上次不同则取消之前的探测并重新检查节点状态
     */
    fun checkNodeStatus(taskId: Long, nodeUrl: String) {
        AppLogger.d("nodeStatusCheck lastTaskId: $lastTaskId taskId: $taskId")
        // A repeated task id is ignored; for ids 5, 5, 7, only two probes start.
        if (lastTaskId == null || lastTaskId != taskId) {
            // The id is stored before the probe runs, so a failed probe is not retried for the
            // same id.
            lastTaskId = taskId
            // 只取消之前的单个探测任务
            nodeStatusJob?.cancel()

            // viewModelScope runs on the main dispatcher, so setting value after withContext
            // happens on the main thread.
            nodeStatusJob = viewModelScope.launch {
                try {
                    val body = withContext(Dispatchers.IO) {
                        val request = Request.Builder().apply { url(nodeUrl) }.build()
                        val response = httpClient.newCall(request).execute()
                        // A non-2xx code becomes an IOException and is caught below as offline.
                        if (!response.isSuccessful) throw IOException("nodeStatusCheck Unexpected code: ${response.code}")
                        response.body?.string() ?: ""
                    }
                    // A node counts as online only if the body is exactly "OK"; a missing body is
                    // empty and counts as offline.
                    nodeStatusResult.value = Pair(body == "OK", taskId)
                } catch (e: SocketException) {
                    nodeStatusResult.value = Pair(true, taskId)
                    e.printStackTrace()
                } catch (e: CancellationException) {
                    // A probe that a newer one cancelled reports nothing.
                    throw e
                } catch (e: Exception) {
                    // Any other failure, including non-2xx codes, reports offline.
                    nodeStatusResult.value = Pair(false, taskId)
                    e.printStackTrace()
                }
            }
        }
    }

    fun requestLineInfo(useAccount: Boolean) {
        // postValue may be called from any thread; several posts before the main thread runs keep
        // only the last.
        lineInfoRequest.postValue(Pair(ApiUtils.buildCommonParams(CubeApplication.instance), useAccount))
    }

    /**
     * 请求单条节点详情
     */
    fun requestNodeInfo(nodeId: String, useAccount: Boolean) {
        val params = ApiUtils.buildCommonParams(CubeApplication.instance)
        // The key is set after the common params, so it replaces any entry with the same name.
        params["line_id"] = nodeId
        nodeInfoRequest.postValue(Pair(params, useAccount))
    }

    fun refreshNodeStatusTime() {
        // This reports online with the current time in place of a task id.
        nodeStatusResult.value = Pair(true, System.currentTimeMillis())
    }

    companion object {
        @JvmStatic
        fun loadMemberInfo(viewModel: LineNodeViewModel) {
            // Unlike the post-based requests, this uses setValue, so it must run on the main
            // thread, and it always uses the account.
            viewModel.memberInfoRequest.value =
                Pair(ApiUtils.buildCommonParams(CubeApplication.instance), true)
        }
    }
}
