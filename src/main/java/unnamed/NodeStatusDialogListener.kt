package unnamed

import com.allanix.asgqdazqwka7.ui.line.LineListAdapter

/**
 * The "line not answering" dialog of the line list (kind 0). Noting it stamps the node status
 * with a fresh online result, so the failed check is not shown again when the list observes the
 * status anew.
 */
class NodeStatusDialogListener(
    @JvmField val adapter: LineListAdapter,
    @JvmField val kind: Int
) : ClickListener2 {
    override fun onConfirm() {
        adapter.lineNodeViewModel.refreshNodeStatusTime()
    }
}
