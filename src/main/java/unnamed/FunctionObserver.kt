/*
 * Adapts a Kotlin function to a lifecycle Observer and forwards each value to it. Two wrappers are
 * equal, with matching hash codes, when they hold equal function delegates, so equality follows
 * the wrapped function.
 */
package unnamed

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver<T>(
    private val function: (T) -> Unit // 使用泛型
) : Observer<T>, FunctionAdapter {

    override fun onChanged(value: T) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun equals(other: Any?): Boolean {
        return when {
            other is Observer<*> && other is FunctionAdapter -> function == other.getFunctionDelegate()
            else -> false
        }
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
