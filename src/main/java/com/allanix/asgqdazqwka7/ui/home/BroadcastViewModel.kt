/*
 * Turns broadcast status codes into the shared CubeApplication.isCubeRunning LiveData flag. A
 * BroadcastReceiver reads the integer extra "key". Codes 11 and 31 set the flag to true. Codes 12,
 * 32 and 41 set it to false, and 32 also shows a failure toast. Any other value leaves the flag
 * unchanged. The receiver is a public field, and onCleared unregisters it from the application
 * context.
 */
package com.allanix.asgqdazqwka7.ui.home

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.hjq.toast.Toaster
import com.allanix.asgqdazqwka7.CubeApplication
import com.allanix.cube.R
import unnamed.AppLogger

class BroadcastViewModel(application: Application) : AndroidViewModel(application) {

    val mMsgReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent yields null, and a missing extra yields 0, so neither case matches any
            // branch below.
            val getMsg: Int? = intent?.getIntExtra("key",0);

            if (getMsg == 11) {
                val stateLiveData: MutableLiveData<Boolean?> = CubeApplication.isCubeRunning
                // LiveData's value setter must run on the main thread, because setValue throws
                // when called from any other thread.
                stateLiveData.value = true
            } else if (getMsg == 12) {
                val stateLiveData1: MutableLiveData<Boolean?> =
                    CubeApplication.isCubeRunning
                stateLiveData1.value = false
            } else if (getMsg == 31) {
                val stateLiveData2: MutableLiveData<Boolean?> =
                    CubeApplication.isCubeRunning
                stateLiveData2.value = true
            } else if (getMsg == 32) {
                Toaster.show(R.string.toast_services_failure)
                val stateLiveData3: MutableLiveData<Boolean?> =
                    CubeApplication.isCubeRunning
                stateLiveData3.value = false
            } else if (getMsg == 41) {
                val stateLiveData4: MutableLiveData<Boolean?> =
                    CubeApplication.isCubeRunning
                stateLiveData4.value = false
            }
        }
    }

    override fun onCleared() {
        val application = getApplication<CubeApplication>()
        // This throws IllegalArgumentException unless the receiver was registered on this same
        // application context.
        application.unregisterReceiver(mMsgReceiver)
        AppLogger.log("Main ViewModel is cleared")
        super.onCleared()
    }

}
