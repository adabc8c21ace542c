/*
 * Wraps a suspend call in a LiveData that emits one Result. It optionally shows a loading dialog
 * on the main thread, runs the block, and turns any exception into a failure with a user-facing
 * message. It then dismisses the dialog and emits the result.
 */
package com.allanix.asgqdazqwka7.util

import androidx.lifecycle.liveData
import com.allanix.asgqdazqwka7.R
import com.allanix.asgqdazqwka7.exception.ClientException
import com.allanix.asgqdazqwka7.exception.ServerException
import com.allanix.asgqdazqwka7.ui.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.CubeCallbacks
import unnamed.LoadingHandler
import unnamed.LoadingDialog

object RequestHelper {
    fun <T: Any?> fire(
        block: suspend () -> Result<T>,
        loadingHandler: LoadingHandler? = null
    ) = liveData<Result<T>> {
        withContext(Dispatchers.Main) {
            if (loadingHandler != null) {
                (loadingHandler as BaseActivity).showLoadingDialog()
            }
        }
        val result = try {
            block()
        } catch (e: Exception) {
            // Client and server exceptions map to fixed network and server messages. Other
            // exceptions keep their own message, or a generic one when it is null.
            val error = when (e) {
                is ClientException -> CubeCallbacks.getApplication().getString(R.string.error_network)
                is ServerException -> CubeCallbacks.getApplication().getString(R.string.error_server)
                else -> e.message ?: CubeCallbacks.getApplication().getString(R.string.unknown_error)
            }
            Result.failure(Exception(error))
        }
        // Runs after both success and failure, because any exception has already been caught
        // above.
        withContext(Dispatchers.Main) {
            if (loadingHandler != null) {
                LoadingDialog.dismiss()
            }
        }
        emit(result)
    }
}
