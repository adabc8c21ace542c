/*
 * Shows a filtered dump of the device log and reports log upload results in a dialog. onCreate
 * subscribes to the view model's upload result, then reads the log once. The clear button repeats
 * the read after flushing the buffer. The read runs in a coroutine off the main thread, and only
 * the final text update returns to it.
 */
package com.allanix.asgqdazqwka7.ui.menu

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.allanix.asgqdazqwka7.R
import com.allanix.asgqdazqwka7.databinding.ActivityLogcatBinding
import com.allanix.asgqdazqwka7.ui.BaseActivity
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppLogger
import unnamed.DialogActionListener
import unnamed.DialogFactory

class LogcatActivity : BaseActivity() {
    private lateinit var binding: ActivityLogcatBinding

    /**
     * Last dump read; null until the first read completes.
     */
    var logText: String? = null

    private val appTag = AppLogger.TAG

    /**
     * A custom factory is needed because MenuViewModel takes this activity as a constructor
     * argument.
     */
    val menuViewModel: MenuViewModel by viewModels {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return MenuViewModel(this@LogcatActivity) as T
            }
        }
    }

    companion object {
        private const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityLogcatBinding.inflate(layoutInflater)
        setContentView(binding.root)

        /**
         * 上传日志回调
         */
        menuViewModel.uploadLogResult.observe(this, Observer { (success, message) ->
            if (success) {
                // On success the server's response message is not shown, only a fixed
                // confirmation, with dialog listener id 0.
                val dialogFragment = DialogFactory.createDialogFragment(
                    getString(R.string.warning),
                    "日志上传成功，请联系在线客服",
                    "",
                    getString(R.string.noted),
                    DialogActionListener(DEFAULT_VALUE),
                    false
                )
                dialogFragment.show(supportFragmentManager, "uploadLogDialogFragment")
            } else {
                // The message is empty rather than null when the exception had none, so the text
                // then starts with the space; the listener id here is 1.
                val dialogFragment = DialogFactory.createDialogFragment(
                    getString(R.string.warning),
                    message + " 日志上传失败，请稍后再试",
                    "",
                    getString(R.string.ok),
                    DialogActionListener(DEFAULT_VALUE + 1),
                    false
                )
                dialogFragment.show(supportFragmentManager, "uploadLogDialogFragment")
            }
        })

        title = getString(R.string.title_logcat)
        AppLogger.log("LogcatActivity is entry...")

        logcat(false)


        binding.btnBack.setOnClickListener(LogcatClickListener(this, 0))
        binding.btnUpload.setOnClickListener(LogcatClickListener(this, 1))
        // Clears the device log, then shows what is left.
        binding.btnClear.setOnClickListener { logcat(true) }

    }

    /**
     * 读取 logcat 日志，shouldFlushLog 为 true 时先清空日志缓冲区
     */
    private fun logcat(shouldFlushLog: Boolean) {
        try {
            // exec and readText block until the process ends, so this runs on a background
            // dispatcher.
            lifecycleScope.launch(Dispatchers.Default) {
                if (shouldFlushLog) {
                    val clearCommand = mutableSetOf<String>("logcat", "-c")
                    // waitFor makes the clear finish before the dump starts, so cleared lines are
                    // not read back.
                    Runtime.getRuntime().exec(clearCommand.toTypedArray()).waitFor()
                }
                // -d dumps the buffer and exits, which lets readText reach the end of the stream.
                // -v time adds timestamps, and -s keeps only the listed tags, this app's logger
                // tag among them.
                val command = mutableSetOf<String>(
                    "logcat",
                    "-d",
                    "-v",
                    "time",
                    "-s",
                    "GoLog,tun2socks,$appTag,AndroidRuntime,System.err"
                )
                val process = Runtime.getRuntime().exec(command.toTypedArray())
                logText = process.inputStream.bufferedReader().use { reader ->
                    reader.readText()
                }
                // Views may only change on the main thread.
                withContext(Dispatchers.Main) { binding.logText.text = logText }
            }

        } catch (ex: IOException) {
            ex.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()


    }

}
