/*
 * Sets up process-wide services at start-up. It publishes the application instance, initialises
 * the device identifier, key-value storage and toast libraries, and resets a stored refresh time.
 * It also listens for clock, time-zone and date changes and installs CrashHandler as the default
 * uncaught-exception handler, configuring it first and uploading the latest crash log last.
 */
package com.allanix.asgqdazqwka7

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.lifecycle.MutableLiveData
import androidx.multidex.MultiDexApplication
import com.github.gzuliyujiang.oaid.DeviceIdentifier
import com.hjq.toast.Toaster
import com.allanix.cube.common.CrashHandler
import com.allanix.cube.common.TimeChangedReceiver
import com.allanix.asgqdazqwka7.storage.AppStorage
import com.tencent.mmkv.MMKV
import java.io.File
import unnamed.AppLogger
import unnamed.AppUtils

class CubeApplication : MultiDexApplication() {
    private lateinit var timeChangedReceiver: TimeChangedReceiver

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Assigned here, earlier than onCreate, so code running during start-up can already reach
        // instance.
        instance = this
    }

    override fun onCreate() {
        super.onCreate()

        AppLogger.enabled = false

        DeviceIdentifier.register(this, true)
        MMKV.initialize(this)
        Toaster.init(this)

        AppStorage.clearMainRefreshTime()

        timeChangedReceiver = TimeChangedReceiver()
        val intentFilter = IntentFilter().apply {
            addAction(Intent.ACTION_TIME_CHANGED)
            addAction(Intent.ACTION_TIMEZONE_CHANGED)
            addAction(Intent.ACTION_DATE_CHANGED)
        }
        registerReceiver(timeChangedReceiver, intentFilter)

        CrashHandler.apply {
            logDir = applicationContext.cacheDir.absolutePath + File.separator + "crash" + File.separator
            // With a limit of 1, each new crash replaces the previous log file.
            maxFileCount = 1
            placeholder =
                "packgeName: ${applicationContext.packageName} " +
                        "version: ${AppUtils.getVersionName(applicationContext)} " +
                        "android: ${Build.VERSION.RELEASE}  " +
                        "device_abi: ${Build.SUPPORTED_ABIS.firstOrNull() ?: "Unknown"}  " +
                        "device_brand: ${AppUtils.getDeviceInfo()}  "
            // Created now because listLogFiles returns an empty array while the directory is
            // missing.
            File(logDir!!).apply {
                if (!exists()) {
                    mkdirs()
                }
            }
            // The previous handler is kept so CrashHandler can pass each crash on to it after
            // writing the log.
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler(this)
            uploadCrashFile()
        }
    }

    override fun onTerminate() {
        super.onTerminate()
        unregisterReceiver(timeChangedReceiver)
    }

    companion object {
        /**
         * Created on first access and shared by the whole process; nothing here posts to it.
         */
        val isCubeRunning by lazy { MutableLiveData<Boolean?>() }
        lateinit var instance: CubeApplication
    }
}
