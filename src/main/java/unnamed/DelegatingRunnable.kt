package unnamed

import com.allanix.asgqdazqwka7.ui.home.HomeActivity

/**
 * kind selects one action, and target and argument are cast to the types that action expects. A
 * mismatched pair throws ClassCastException. Other kinds do nothing.
 */
class DelegatingRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?,
) : Runnable {

    override fun run() {
        when (kind) {
            27 -> {
                val activity = target as HomeActivity
                val currentTimeText = argument as String
                // Shows argument as the current-time text on the home screen.
                activity.binding.tvCurrentTime.setText(currentTimeText)
            }
        }
    }
}
