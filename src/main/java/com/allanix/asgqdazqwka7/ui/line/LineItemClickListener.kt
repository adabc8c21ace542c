/*
 * Handles the confirm action of a line row's button, choosing what to do by comparing the button
 * label with localized strings. A buy label opens the product screen through the adapter's
 * launcher. The connect label first disconnects any running session, then moves the group
 * selection in the adapter and may clear the sub-list selection of a previously expanded group.
 * Last, it asks the adapter's shared view model for node info of this line. All selection state
 * lives in the adapter, so this listener only changes it and notifies the affected rows.
 */
package com.allanix.asgqdazqwka7.ui.line

import android.content.Intent
import com.allanix.asgqdazqwka7.CubeApplication
import com.allanix.asgqdazqwka7.R
import com.allanix.asgqdazqwka7.model.LineInfo
import com.allanix.asgqdazqwka7.ui.product.ProductActivity
import unnamed.AppLogger
import unnamed.AppUtils
import unnamed.ButtonClickListener

// 通用按钮点击监听器
class LineItemClickListener(
    private val label: String,
    private val listAdapter: LineListAdapter,
    private val subPosition: Int,
    private val groupPosition: Int,
    private val line: LineInfo.Line
) : ButtonClickListener {
    override fun onConfirm() {
        val context = listAdapter.recyclerView.context
        // A label that matches none of the three strings makes the click do nothing.
        if (label == context.getString(R.string.buy_vip) ||
            label == context.getString(R.string.buy_svip)
        ) {
            val intent = Intent(context, ProductActivity::class.java)
            listAdapter.startActivityLauncher.launch(intent)
        } else if (label == context.getString(R.string.connect_now)) {
            if (CubeApplication.isCubeRunning.value == true) {
                AppUtils.disconnect(context)
            }
            AppLogger.d("==== LineSubListAdapter click: $subPosition")
            val previousGroupIndex = listAdapter.selectedGroupIndex
            listAdapter.selectedGroupIndex = groupPosition
            // Both the old and the new group rows are notified, so one redraws as unselected and
            // the other as selected.
            listAdapter.notifyItemChanged(previousGroupIndex)
            listAdapter.notifyItemChanged(listAdapter.selectedGroupIndex)
            if (groupPosition != listAdapter.lastSubSelectedIndex) {
                val lastSelected = listAdapter.expandedIndex
                if (lastSelected != -1) {
                    // The index is cleared before the group row is notified, so its rebind sees no
                    // expanded group.
                    listAdapter.expandedIndex = -1
                    (listAdapter.subAdapters[lastSelected] as LineListAdapter.LineSubListAdapter?)
                        ?.let { subAdapter ->
                            subAdapter.selectedPosition.apply {
                                // Inside apply, this still holds the old position, so the old
                                // sub-row is redrawn after the field is reset; for example, an old
                                // position of 3 becomes -1, and row 3 is notified.
                                subAdapter.selectedPosition = -1
                                subAdapter.notifyItemChanged(this)
                            }
                        }
                    listAdapter.notifyItemChanged(lastSelected)
                }
            }
            // The line id goes to the view model as a string, with the account requested.
            listAdapter.lineNodeViewModel.requestNodeInfo(line.id.toString(), true)
        }
    }
}
