package unnamed

/** A task posted for later; kind 2 closes the loading dialog (its timeout). */
class DelayedTask(private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            2 -> LoadingDialog.dismiss()
        }
    }
}
