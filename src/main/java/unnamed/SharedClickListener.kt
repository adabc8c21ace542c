/*
 * Handles taps on rows of two lists, and kind picks which list. On a line row, a group with
 * several lines toggles its expanded state in the adapter and redraws the affected rows. A group
 * with one line first checks membership expiry and shows a dialog if it has passed; otherwise it
 * opens the connect dialog for its first line. On a product row, the tapped row becomes the
 * selected one, and the product's id, tips, enable flag and pay URL are copied onto the adapter's
 * listener.
 */
package unnamed

import android.view.View
import com.allanix.app.R
import com.allanix.asgqdazqwka7.model.LineInfo
import com.allanix.asgqdazqwka7.model.ProductInfo
import com.allanix.asgqdazqwka7.storage.AppStorage
import com.allanix.asgqdazqwka7.ui.line.LineListAdapter
import com.allanix.asgqdazqwka7.ui.product.ProductActivity
import com.allanix.asgqdazqwka7.ui.product.ProductListAdapter

/**
 * kind 1 is a line list row, any other a product row; first and second must match the casts
 * below.
 */
class SharedClickListener(
    val kind: Int,
    val first: Any,
    val second: Any
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            1 -> {
                val adapter = first as LineListAdapter
                val viewHolder = second as LineListAdapter.ViewHolder
                // A row tapped while the list is being refreshed has no position yet.
                if (viewHolder.adapterPosition == -1) return
                
                // The cast expects every row in lineList to be a VipSvip group; any other row type
                // throws ClassCastException.
                val line = adapter.lineList[viewHolder.adapterPosition] as LineInfo.VipSvip
                
                if (line.linelist.size > 1) {
                    val previousIndex = adapter.expandedIndex
                    // Tapping another row moves the expansion to it, and tapping the expanded row
                    // collapses it to -1. For example, with expandedIndex 2, a tap on row 5 sets
                    // 5, and a second tap on row 5 sets -1.
                    if (previousIndex != viewHolder.adapterPosition) {
                        adapter.expandedIndex = viewHolder.adapterPosition
                    } else {
                        adapter.expandedIndex = -1
                    }
                    // Both the previous and the tapped row are notified, so the old row redraws
                    // collapsed and the tapped row redraws in its new state.
                    adapter.notifyItemChanged(previousIndex)
                    adapter.notifyItemChanged(viewHolder.adapterPosition)
                    AppLogger.debug("==== LineListAdapter click: ${viewHolder.adapterPosition}")
                    if (adapter.expandedIndex == viewHolder.adapterPosition) {
                        // Only when the tap expanded the row is a ViewRunnable posted to the
                        // RecyclerView, so it runs on the UI thread after this click returns.
                        adapter.recyclerView.post(ViewRunnable(adapter, 16))
                    }
                    return
                }

                val isVip = AppUtils.isVip()
                val fm = adapter.fragmentManager
                val context = adapter.recyclerView.context

                // VIP expiry is checked before SVIP, and both compare the same stored end time, so
                // a user who passes both checks sees the VIP message.
                if (isVip && AppUtils.isExpired(AppStorage.memberEndTime)) {
                    AppUtils.showVipExpiredDialog(
                        context, fm,
                        adapter.recyclerView.context.getString(R.string.dialog_vip_end_msg),
                        adapter.recyclerView.context.getString(R.string.dialog_vip_end_confirm)
                    )
                } else if (AppUtils.isSvip() && AppUtils.isExpired(AppStorage.memberEndTime)) {
                    AppUtils.showVipExpiredDialog(
                        context, fm,
                        adapter.recyclerView.context.getString(R.string.dialog_svip_end_msg),
                        adapter.recyclerView.context.getString(R.string.dialog_svip_end_confirm)
                    )
                } else {
                    // Reached only for a group holding at most one line. linelist[0] throws if the
                    // group is empty.
                    val vipSvip = adapter.lineList[viewHolder.adapterPosition] as LineInfo.VipSvip
                    val line2 = vipSvip.linelist[0] as LineInfo.Line
                    val groupPosition = viewHolder.adapterPosition
                    val childPosition = 0
                    vipSvip.country
                    adapter.showConnectDialog(line2, childPosition, groupPosition)
                }
            }
            else -> {
                val viewHolder = first as ProductListAdapter.SubscriptionViewHolder
                val adapter = second as ProductListAdapter
                
                // A row with no adapter position is ignored.
                if (viewHolder.adapterPosition != -1) {
                    // The old selection is notified before selectedPosition changes and the new
                    // one after, so both rows redraw.
                    adapter.notifyItemChanged(adapter.selectedPosition)
                    adapter.selectedPosition = viewHolder.adapterPosition
                    adapter.notifyItemChanged(adapter.selectedPosition)
                    
                    val p = adapter.items[viewHolder.adapterPosition]
                    
                    val vipSvip = p as ProductInfo.VipSvip
                    val productId = vipSvip.id
                    val productName = vipSvip.tips
                    val selectedIndex = vipSvip.enable
                    val url = vipSvip.payUrl
                    
                    // The cast requires the adapter's listener to be a ProductActivity.
                    val listener = adapter.listener as ProductActivity
                    listener.productId = productId
                    listener.productName = productName
                    listener.selectedIndex = selectedIndex
                    listener.url = url
                }
            }
        }
    }
}
