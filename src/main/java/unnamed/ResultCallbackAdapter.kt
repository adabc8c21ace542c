package unnamed

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultCallerKt
import com.google.android.gms.tasks.OnSuccessListener
import io.github.g00fy2.quickie.QRCodeAnalyzer
import io.github.g00fy2.quickie.QRScannerActivity

/**
 * One object serves several callback interfaces; type only affects onActivityResult.
 */
class ResultCallbackAdapter(
    val type: Int,
    val callback: (Any?) -> Unit,
) : ActivityResultCallback<Any?>,
    OnSuccessListener<Any?>,
    KotlinCallback {
    override fun call(result: Any?) {
        callback(result)
    }

    override fun onActivityResult(result: Any?) {
        when (type) {
            0 -> ActivityResultCallerKt.a(result, callback)
            1 -> {
                ActivityResultCallerKt.b(result, callback)
            }

            else -> QRScannerActivity.k(callback, result as Boolean)
        }
    }

    /**
     * Ignores type, always delegating to the same handler.
     */
    override fun onSuccess(result: Any?) {
        QRCodeAnalyzer.c(result, callback)
    }
}
