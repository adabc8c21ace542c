/*
 * Handles the log screen's buttons by mode: 0 closes the activity, and any other mode saves the
 * activity's current log text to a file and passes that file to the menu view model for upload.
 */
package com.allanix.asgqdazqwka7.ui.menu

import android.os.Environment
import android.view.View
import com.allanix.asgqdazqwka7.storage.AppStorage
import unnamed.AppLogger
import java.io.File
import java.io.FileWriter
import java.io.IOException

class LogcatClickListener(private val activity: LogcatActivity, private val mode: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            0 -> activity.finish() // go back
            else -> {
                // Upload
                val content = activity.logText
                // The try yields the written file, or null after an IOException. The name joins
                // the client id and the current epoch milliseconds, so each click writes a new
                // file in the app's external Documents folder.
                val logFile = try {
                    val documentsDir = activity.getExternalFilesDir(
                        Environment.DIRECTORY_DOCUMENTS)
                    val fileName = "debug_${AppStorage.clientId}_${System.currentTimeMillis()}.log"
                    val file = File(documentsDir, fileName)
                    FileWriter(file).use { writer ->
                        writer.write(content)
                    }
                    AppLogger.log("doUploadLog write file success: $fileName")
                    file
                } catch (e: IOException) {
                    AppLogger.log("doUploadLog Error creating file: ${e.message}")
                    null
                }

                // The upload is skipped when writing failed.
                logFile?.let {
                    val vm = activity.menuViewModel
                    vm.uploadLog(logFile)
                }
            }
        }
    }
}
