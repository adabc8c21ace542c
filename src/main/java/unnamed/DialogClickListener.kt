package unnamed

/**
 * The buttons of a CommonDialogFragment. The fragment reports a click as a type: 1 for confirm,
 * 0 for cancel.
 */
interface DialogClickListener {
    fun onConfirm()

    fun onCancel() = ClickListenerDefaults.onCancelClick(this)

    fun onClick(type: Int) {
        if (type == 1) onConfirm() else onCancel()
    }
}

/** The default cancel action of a dialog listener: none. */
object ClickListenerDefaults {
    @JvmStatic
    fun onCancelClick(listener: DialogClickListener) {}
}

// The same listener and its defaults as the dialog callers name them.
typealias ClickListener2 = DialogClickListener
typealias ButtonClickListener = DialogClickListener
typealias ConfirmationListener = DialogClickListener
typealias ConfirmationListenerDefaults = ClickListenerDefaults
