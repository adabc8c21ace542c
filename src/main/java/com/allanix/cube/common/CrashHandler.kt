/*
 * Writes a log file into logDir for each uncaught exception, pruning old files against
 * maxFileCount, then passes the exception to defaultHandler. uploadCrashFile sends the file whose
 * name sorts highest. listLogFiles and uploadCrashFile need logDir set, since both dereference it
 * with !!.
 */
package com.allanix.cube.common

import com.allanix.asgqdazqwka7.repository.UploadRepository
import com.allanix.asgqdazqwka7.storage.AppStorage
import com.allanix.asgqdazqwka7.util.ApiUtils
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.AppLogger
import unnamed.CubeCallbacks

object CrashHandler : Thread.UncaughtExceptionHandler {
    var defaultHandler: Thread.UncaughtExceptionHandler? = null

    var logDir: String? = null

    var maxFileCount = 0

    var placeholder: String = "暂无信息"

    /**
     * Returns the files in logDir sorted by name, highest first, or an empty array when the
     * directory cannot be listed.
     */
    fun listLogFiles() = File(logDir!!).listFiles()?.also {
        if (it.size > 1) {
            it.sortByDescending { file -> file.name }
        }
    }?.onEach { file ->
        file.name
    } ?: arrayOf<File>()

    fun uploadCrashFile() {
        // Runs on a background thread, so the caller is not blocked; upload failures are only
        // logged.
        CoroutineScope(Dispatchers.IO).launch {
            // The descending order puts the file whose name sorts highest, the latest, first.
            val latestFile = listLogFiles().firstOrNull() ?: return@launch
            AppLogger.debug("doUploadLog filename: ${latestFile.name}")
            val params = ApiUtils.buildCommonParams(CubeCallbacks.getApplication())
            try {
                UploadRepository.uploadLog(latestFile, params)
                AppLogger.debug("doUploadLog success")
            } catch (e: Exception) {
                AppLogger.debug("doUploadLog error: ${e.message}")
            }
        }
    }

    override fun uncaughtException(thread: Thread?, throwable: Throwable?) {
        val timeMillis = System.currentTimeMillis()
        val name = "crash_" + AppStorage.clientId + "_" + timeMillis + ".log"

        val log = StringBuilder(
            "$name\n\n${placeholder}\n\n${throwable?.message}"
        ).append("\n${StringWriter().also { PrintWriter(it).apply { throwable?.printStackTrace(this) } }.toString()}")

        // No file is written when logDir is null or maxFileCount is 0 or less, but the exception
        // is still forwarded.
        logDir?.also { path ->
            if (maxFileCount > 0) {
                val crashLog = log.toString()
                val files = listLogFiles()

                // Drop the oldest log once the limit is reached
                if (files.size >= maxFileCount) {
                    files.sorted()[0].delete()
                }

                // Written synchronously, the process is about to die
                CoroutineScope(Dispatchers.IO).run {
                    File(path, name).writeText(crashLog)
                }
            }
        }
        defaultHandler?.uncaughtException(thread, throwable)
    }
}
