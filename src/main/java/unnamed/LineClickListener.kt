/*
 * Handles a tap on one server row inside a nested line list. A member whose VIP or SVIP term has
 * ended gets an expiry dialog instead of a selection. Anyone else moves the sub-list's selection
 * to this row. The new selection is then reported together with the group's country, read from the
 * outer adapter's list.
 */
package unnamed

import android.view.View
import com.allanix.asgqdazqwka7.R
import com.allanix.asgqdazqwka7.model.LineInfo
import com.allanix.asgqdazqwka7.storage.AppStorage
import com.allanix.asgqdazqwka7.ui.line.LineListAdapter

/** Click listener for line items. */
class LineClickListener(
    @JvmField val adapter: LineListAdapter,
    @JvmField val subAdapter: LineListAdapter.LineSubListAdapter,
    @JvmField val position: Int,
    @JvmField val server: LineInfo.Line
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // VIP is checked before SVIP. Both checks use the same stored member end time and differ
        // only in the dialog text.
        if (AppUtils.isVip() && AppUtils.isExpired(AppStorage.memberEndTime)) {
            AppUtils.showVipExpiredDialog(
                adapter.recyclerView.context, subAdapter.fragmentManager,
                adapter.recyclerView.context.getString(R.string.dialog_vip_end_msg),
                adapter.recyclerView.context.getString(R.string.dialog_vip_end_confirm)
            )
        } else if (AppUtils.isSvip() && AppUtils.isExpired(AppStorage.memberEndTime)) {
            AppUtils.showVipExpiredDialog(
                adapter.recyclerView.context, subAdapter.fragmentManager,
                adapter.recyclerView.context.getString(R.string.dialog_svip_end_msg),
                adapter.recyclerView.context.getString(R.string.dialog_svip_end_confirm)
            )
        } else {
            // The old position is saved before it is overwritten, so both the previously selected
            // row and the new one are redrawn. If they are the same row, it is refreshed twice.
            val lastSelectedPosition = subAdapter.selectedPosition
            subAdapter.selectedPosition = position
            subAdapter.notifyItemChanged(lastSelectedPosition)
            subAdapter.notifyItemChanged(subAdapter.selectedPosition)
            // The group's entry must be a LineInfo.VipSvip, or the cast throws ClassCastException.
            subAdapter.onItemClick(server, subAdapter.selectedPosition, subAdapter.groupPosition, (adapter.lineList[subAdapter.groupPosition] as LineInfo.VipSvip).country)
        }
    }
}
