package unnamed

/** The line list's name for ClickActionListener, whose kind 0 answers its "line not answering" dialog. */
typealias NodeStatusDialogListener = ClickActionListener
