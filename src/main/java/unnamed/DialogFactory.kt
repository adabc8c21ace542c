/*
 * Builds CommonDialogFragment instances whose text and gif flag travel in an arguments Bundle, and
 * builds a fixed Settings object that expires one hour after the call. Most interface overrides
 * are no-ops or fixed results. The exceptions are copyFrom and buildFromJson, which ignores its
 * JSON and delegates to buildRetryPolicy.
 */
package unnamed

import android.os.Bundle
import com.allanix.cube.common.CommonDialogFragment
import org.json.JSONObject

class DialogFactory :
    LogCloser, LogReader, LogWriter, EventBundleListener, SettingsJsonTransform, ByteArrayCopier {

    companion object {

        @JvmField
        var instance: DialogFactory? = null

        @JvmField
        val defaultInstance = DialogFactory()
        @JvmField
        val fallbackInstance = DialogFactory()
        @JvmField
        val secondaryInstance = DialogFactory()
        @JvmField
        val tertiaryInstance = DialogFactory()

        /**
         * 创建一个确认对话框
         * @param title 对话框标题
         * @param message 对话框消息内容
         * @param cancelText 取消按钮文字
         * @param confirmText 确认按钮文字
         * @param listener 回调接口
         * @return CommonDialogFragment 实例
         */
        @JvmStatic
        fun create(
            title: String,
            message: String,
            cancelText: String,
            confirmText: String,
            listener: ClickListener2
        ): CommonDialogFragment {
            // Always passes false for showGif.
            return createDialogFragment(title, message, cancelText, confirmText, listener, false)
        }

        /**
         * 创建对话框Fragment
         */
        @JvmStatic
        fun createDialogFragment(
            title: String,
            message: String,
            cancelText: String,
            confirmText: String,
            listener: ClickListener2,
            showGif: Boolean
        ): CommonDialogFragment {

            val dialogFragment = CommonDialogFragment()
            // The listener is set directly on this instance and is not stored in the arguments
            // Bundle.
            dialogFragment.callback = listener

            // Values are read back by these exact key strings, so renaming a key changes what the
            // fragment receives.
            val mBundle = Bundle().apply {
                putBoolean("showGif", showGif)
                putString("title", title)
                putString("message", message)
                putString("cancel_text", cancelText)
                putString("confirm_text", confirmText)
            }

            dialogFragment.arguments = mBundle
            return dialogFragment
        }

        /**
         * 构建默认配置，有效期为一小时
         */
        @JvmStatic
        fun buildRetryPolicy(callbacks: CubeCallbacks): Settings {
            // Expiry is an absolute epoch time in milliseconds, and 3600000 ms is one hour: a call
            // at 1000000 ms gives 4600000.
            val expiresAt = System.currentTimeMillis() + 3600000
            val backoffPolicy = SessionSettings(8)
            val maxTimeBeforeRetry = FeatureFlags(true, false, false)
            val retryPolicy = Settings(
                expiresAt,
                backoffPolicy,
                maxTimeBeforeRetry,
                10.0,
                1.2,
                60
            )

            return retryPolicy
        }


    }

    override fun readLog(): String? = null

    override fun closeLog() {}

    override fun onEvent(bundle: Bundle) {}

    override fun writeLog(timestamp: Long, message: String) {}

    override fun copyFrom(
        bs: ByteArray,
        startIndex: Int,
        endIndex: Int
    ): ByteArray {
        // The third argument acts as a length rather than an end index. Start 2 with endIndex 3
        // returns bytes 2, 3 and 4. copyOfRange throws if start plus that length passes the array
        // size.
        return bs.copyOfRange(startIndex, endIndex + startIndex)
    }

    override fun buildFromJson(callbacks: CubeCallbacks, `object`: JSONObject): Settings =
        buildRetryPolicy(callbacks)
}
