package unnamed

import android.os.Bundle
import com.google.android.gms.internal.measurement.zzoj
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeg
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar
import com.allanix.cube.common.CommonDialogFragment
import org.json.JSONObject

/**
 * One stateless class serves many callback interfaces. Several of them are no-ops, and the shared
 * instances below all behave the same.
 */
class DialogFactory :
    EncoderConfigurator, LogCloser, LogReader, OnFailureListener, LogWriter, Continuation<Any?, Any?>,
    EventReceiver, ComponentFactory, SettingsJsonTransform, zzeg, ByteArrayCopier {

    companion object {

        /**
         * Starts null and is a separate field from the instances created eagerly below.
         */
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
        fun showConfirmDialog(
            title: String,
            message: String,
            cancelText: String,
            confirmText: String,
            listener: ClickListener2
        ): CommonDialogFragment {
            // The same as createDialogFragment, with showGif always false.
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
            dialogFragment.callback = listener

            // These key strings must change together with wherever the fragment's arguments are
            // read.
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
            // 3600000 ms is one hour, so each call produces an expiry one hour from now.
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

    /**
     * The log methods do nothing, and readLog always reports no content.
     */
    override fun readLog(): String? = null

    override fun closeLog() {}

    override fun onEvent(bundle: Bundle) {}

    override fun writeLog(timestamp: Long, message: String) {}

    /**
     * Each model type and its Value type are registered to the same encoder instance, so both are
     * written identically. A new model type needs both lines.
     */
    override fun configure(config: EncoderConfig) {
            config.registerEncoder(
                Report::class.java, ReportEncoder.instance
            )
            config.registerEncoder(ReportValue::class.java, ReportEncoder.instance)

            config.registerEncoder(
                Session::class.java, SessionEncoder.instance
            )
            config.registerEncoder(SessionValue::class.java, SessionEncoder.instance)

            config.registerEncoder(
                SessionApplication::class.java, SessionApplicationEncoder.instance
            )
            config.registerEncoder(SessionApplicationValue::class.java, SessionApplicationEncoder.instance)

            config.registerEncoder(
                ApplicationOrganization::class.java, ApplicationOrganizationEncoder.instance
            )
            config.registerEncoder(ApplicationOrganizationValue::class.java, ApplicationOrganizationEncoder.instance)

            config.registerEncoder(
                SessionUser::class.java, SessionUserEncoder.instance
            )
            config.registerEncoder(SessionUserValue::class.java, SessionUserEncoder.instance)

            config.registerEncoder(
                OperatingSystem::class.java, OperatingSystemEncoder.instance
            )
            config.registerEncoder(OperatingSystemValue::class.java, OperatingSystemEncoder.instance)

            config.registerEncoder(
                SessionDevice::class.java, SessionDeviceEncoder.instance
            )
            config.registerEncoder(SessionDeviceValue::class.java, SessionDeviceEncoder.instance)

            config.registerEncoder(
                SessionEvent::class.java, SessionEventEncoder.instance
            )
            config.registerEncoder(SessionEventValue::class.java, SessionEventEncoder.instance)

            config.registerEncoder(
                EventApplication::class.java, EventApplicationEncoder.instance
            )
            config.registerEncoder(EventApplicationValue::class.java, EventApplicationEncoder.instance)

            config.registerEncoder(
                Execution::class.java, ExecutionEncoder.instance
            )
            config.registerEncoder(ExecutionValue::class.java, ExecutionEncoder.instance)

            config.registerEncoder(
                ExecutionThread::class.java, ExecutionThreadEncoder.instance
            )
            config.registerEncoder(ExecutionThreadValue::class.java, ExecutionThreadEncoder.instance)

            config.registerEncoder(
                ThreadFrame::class.java, ThreadFrameEncoder.instance
            )
            config.registerEncoder(ThreadFrameValue::class.java, ThreadFrameEncoder.instance)

            config.registerEncoder(
                ExceptionInfo::class.java, ExceptionInfoEncoder.instance
            )
            config.registerEncoder(ExceptionInfoValue::class.java, ExceptionInfoEncoder.instance)

            config.registerEncoder(
                ExitInfo::class.java, ExitInfoEncoder.instance
            )
            config.registerEncoder(ExitInfoValue::class.java, ExitInfoEncoder.instance)

            config.registerEncoder(
                BuildIdMapping::class.java, BuildIdMappingEncoder.instance
            )
            config.registerEncoder(BuildIdMappingValue::class.java, BuildIdMappingEncoder.instance)

            config.registerEncoder(
                SignalInfo::class.java, SignalInfoEncoder.instance
            )
            config.registerEncoder(SignalInfoValue::class.java, SignalInfoEncoder.instance)

            config.registerEncoder(
                BinaryImage::class.java, BinaryImageEncoder.instance
            )
            config.registerEncoder(BinaryImageValue::class.java, BinaryImageEncoder.instance)

            config.registerEncoder(
                CustomAttribute::class.java, CustomAttributeEncoder.instance
            )
            config.registerEncoder(CustomAttributeValue::class.java, CustomAttributeEncoder.instance)

            config.registerEncoder(
                EventDevice::class.java, EventDeviceEncoder.instance
            )
            config.registerEncoder(EventDeviceValue::class.java, EventDeviceEncoder.instance)

            config.registerEncoder(
                EventLog::class.java, EventLogEncoder.instance
            )
            config.registerEncoder(EventLogValue::class.java, EventLogEncoder.instance)

            config.registerEncoder(
                FilesPayload::class.java, FilesPayloadEncoder.instance
            )
            config.registerEncoder(FilesPayloadValue::class.java, FilesPayloadEncoder.instance)

            config.registerEncoder(
                PayloadFile::class.java, PayloadFileEncoder.instance
            )
            config.registerEncoder(PayloadFileValue::class.java, PayloadFileEncoder.instance)
    }

    override fun then(task: Task<Any?>): Any? {
        // Success and failure lead to the same result: null is always returned.
        if (!task.isSuccessful) {
            task.exception
        }
        return null
    }

    override fun copyFrom(
        bs: ByteArray,
        startIndex: Int,
        endIndex: Int
    ): ByteArray {
        return bs.copyOfRange(startIndex, endIndex + startIndex)
    }

    /**
     * The JSON object is ignored, and each call builds a fresh one-hour policy.
     */
    override fun buildFromJson(callbacks: CubeCallbacks, `object`: JSONObject): Settings =
        buildRetryPolicy(callbacks)

    /**
     * Component creation is handed straight to the registrar.
     */
    override fun create(container: ComponentContainer): Any? =
        AnalyticsConnectorRegistrar.`_lambda$getComponents$0`(container)

    /**
     * Failures are swallowed with no logging or retry.
     */
    override fun onFailure(e: java.lang.Exception) {

    }

    override fun zza(): Any {
        return zzoj.zzw()
    }

}
