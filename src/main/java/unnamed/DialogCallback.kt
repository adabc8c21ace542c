package unnamed

/** What ImageDialogFragment keeps to report its close and image clicks to (see HomeActivityHolder). */
interface DialogCallback
