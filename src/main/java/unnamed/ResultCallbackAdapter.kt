/*
 * Forwards a result unchanged to the wrapped lambda. call always forwards, while onActivityResult
 * forwards only when type is 0 or 1.
 */
package unnamed

import androidx.activity.result.ActivityResultCallback

class ResultCallbackAdapter(
    val type: Int,
    val callback: (Any?) -> Unit,
) : ActivityResultCallback<Any?>,
    KotlinCallback {
    override fun call(result: Any?) {
        callback(result)
    }

    override fun onActivityResult(result: Any?) {
        when (type) {
            0 -> callback(result)
            1 -> {
                callback(result)
            }
        }
    }
}
