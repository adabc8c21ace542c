package unnamed

/**
 * The log upload dialogs' listener: 0 after a successful upload, 1 after a failed one. The dialog
 * closes itself, so neither button has more to do.
 */
class DialogActionListener(@JvmField val kind: Int) : ClickListener2 {
    override fun onConfirm() {}
}
