/*
 * Shows one tab of server groups as a list: a group with several lines expands into a nested list
 * of radio rows, and a group with one line acts as a single radio row. Tapping a line in an
 * expanded group records the selection and opens a connect dialog. Node-info results passed to
 * handleNodeInfoResult save the chosen node, start the VPN after a short timer and schedule a
 * health check. The result of that check is matched back through pendingConnectTime. The current
 * selection lives in selectedGroupIndex, expandedIndex and selectedSubIndexes, and is stored in
 * AppStorage as "id|countryName|icon|name", which the outer and nested init blocks read back.
 */
package com.allanix.asgqdazqwka7.ui.line

import android.content.Intent
import android.net.VpnService
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allanix.asgqdazqwka7.R
import com.allanix.asgqdazqwka7.common.LastItemDividerItemDecoration
import com.allanix.asgqdazqwka7.databinding.ServerListItemBinding
import com.allanix.asgqdazqwka7.databinding.SubListItemBinding
import com.allanix.asgqdazqwka7.exception.BusinessKickedException
import com.allanix.asgqdazqwka7.exception.ClientException
import com.allanix.asgqdazqwka7.model.LineInfo
import com.allanix.asgqdazqwka7.model.MemberInfo
import com.allanix.asgqdazqwka7.model.NodeInfo
import com.allanix.asgqdazqwka7.service.V2RayController
import com.allanix.asgqdazqwka7.storage.AppStorage
import com.allanix.asgqdazqwka7.ui.home.SystemConfObserver
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.delay
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.internal.util.InternalObservableUtils
import unnamed.AppUtils
import unnamed.DialogFactory
import unnamed.FunctionObserver
import unnamed.LineClickListener
import unnamed.NodeStatusDialogListener
import unnamed.SharedClickListener
import unnamed.ToastUtils

class LineListAdapter(
    private val tabType: String,
    val lineList: MutableList<LineInfo.VipSvip>,
    val recyclerView: RecyclerView,
    val fragmentManager: FragmentManager,
    val lineNodeViewModel: LineNodeViewModel,
    private val requestVpnPermission: ActivityResultLauncher<Intent>,
    private val lifecycleOwner: LifecycleOwner
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Position of the one group whose nested list is open, or -1 when none is open. Opening
     * another group moves this index, so at most one group is expanded at a time.
     */
    var expandedIndex = -1  // 展开状态记录
    /**
     * Time in ms of the latest VPN start from handleNodeInfoResult, or 0 before any start. The
     * node-status observer compares each result's timestamp with this value and skips results that
     * do not match.
     */
    private var pendingConnectTime: Long = 0

    // 存储每个子列表的独立Adapter
    val subAdapters = mutableMapOf<Int, LineSubListAdapter>()

    // 记录每个一级分组的子线路选中索引
    private val selectedSubIndexes = mutableMapOf<Int, Int>()

    // 分层状态管理
    var selectedGroupIndex = -1  // 记录一级列表选中位置

    /**
     * Restores the group selection from the saved "id|countryName|icon|name" value. parts[0] must
     * parse as an Int to match a line. The first group that contains that id wins.
     */
    init {
        // Runs before any row is bound, so the first bind already marks the saved group. A missing
        // value or an id that matches no line leaves selectedGroupIndex at -1.
        val lastSelectedData = AppStorage.getSelectedLine()
        if (lastSelectedData != null) {
            val parts = lastSelectedData.split("|")
            val lastAvailableId = parts[0].toIntOrNull()
            for ((groupIndex, country) in lineList.withIndex()) {
                val matchingLine = country.linelist.firstOrNull() {
                    it.id == lastAvailableId
                }
                if (matchingLine != null) {
                    selectedGroupIndex = groupIndex
                    break
                }
            }
        }
    }
    /**
     * Holds the group position of the last tap on a nested row. It is written only in the
     * nested-row callback in onBindViewHolder.
     */
    var lastSubSelectedIndex = -1
    /**
     * Needs lifecycleOwner to be a Fragment, otherwise the cast throws when the adapter is
     * constructed.
     */
    val startActivityLauncher = (lifecycleOwner as Fragment).registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
    }

    inner class ViewHolder(val binding: ServerListItemBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                val adapterPosition = bindingAdapterPosition
                // A tap can land while the row is being removed or rebound; with no position there
                // is no group to index.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val vipSvip = lineList[adapterPosition]
                when {
                    // 多选分组逻辑
                    vipSvip.linelist.size > 1 -> {
                        if (expandedIndex == adapterPosition) {
                            expandedIndex = -1
                            recyclerView.findViewHolderForAdapterPosition(adapterPosition)?.let { holder ->
                                val vh = holder as ViewHolder
                                vh.binding.subListContainer.visibility = View.GONE
                                vh.binding.arrowIcon.setImageResource(R.drawable.icon_arrow_down)
                            }
                            notifyItemChanged(adapterPosition)
                        } else {
                            val previousExpanded = expandedIndex
                            expandedIndex = adapterPosition
                            notifyItemChanged(previousExpanded)
                            notifyItemChanged(expandedIndex)
                        }
                    }
                    // 单选分组逻辑
                    else -> {
                        setSelected(adapterPosition, 0)
                        switchLine(recyclerView, this@LineListAdapter, adapterPosition, 0)
                    }
                }
            }
            // The row tap with the membership check and the connect dialog.
            binding.root.setOnClickListener(SharedClickListener(1, this@LineListAdapter, this))
        }
    }

    inner class LineSubListAdapter(
        private val subList: List<LineInfo.Line>,
        val fragmentManager: FragmentManager,
        lineNodeViewModel: LineNodeViewModel,
        val groupPosition: Int,
        val onItemClick: (LineInfo.Line, Int, Int, LineInfo.Country) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Index of the radio row drawn as selected, or -1 when every row shows the plain radio.
         */
        var selectedPosition = -1

        inner class ViewHolder(val binding: SubListItemBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val binding = SubListItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return ViewHolder(binding)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Nested rows bind only text and icon, so a change to selectedPosition shows only
            // after notifyItemChanged on the affected rows.
            val binding = (holder as ViewHolder).binding
            val item = subList[position]
            binding.subItemNameText.text = item.name
            with(binding) {
                if (selectedPosition != -1) {
                    subItemIcon.setImageResource(
                        if (position == selectedPosition) R.drawable.icon_radio_select
                        else R.drawable.icon_radio
                    )
                } else {
                    subItemIcon.setImageResource(R.drawable.icon_radio)
                }
                // The click listener gets both adapters plus the row position and line, so a tap
                // can reach the outer adapter's selection and dialog logic.
                root.setOnClickListener(LineClickListener(this@LineListAdapter, this@LineSubListAdapter, position, item))
            }
        }

        override fun getItemCount() = subList.size

        init {
            val lastSelectedData = AppStorage.getSelectedLine() // 格式：id|countryName|icon|name
            if (lastSelectedData != null) {
                val parts = lastSelectedData.split("|")
                val lastAvailableId = parts[0].toIntOrNull()
                // indexOfFirst returns -1 when the saved id is not in this group or did not parse,
                // so the group then shows no selected radio. Example: saved "12|…" and the group's
                // line ids are [7, 12, 30], giving selectedPosition 1.
                val position = lineList[groupPosition].linelist.indexOfFirst { it.id == lastAvailableId }
                selectedPosition = position
            }
        }
    }

    /**
     * The confirm label carries the decision: with enable == 1 it reads "connect now". Otherwise
     * it offers the VIP purchase when tabType is exactly "VIP" and the SVIP purchase for any other
     * tab. The same label is passed to LineItemClickListener, which receives the group and sub
     * positions for its follow-up.
     */
    fun showConnectDialog(line: LineInfo.Line, subPosition: Int, groupPosition: Int) {
        val title = recyclerView.context.getString(R.string.dialog_title)
        // Empty line tips fall back to the generic connect tip.
        val content = line.tips.takeIf { it.isNotEmpty() }
            ?: recyclerView.context.getString(R.string. line_connect_tips)
        val cancelText = recyclerView.context.getString(R.string.cancel)
        val buyText = if (line.enable == 1) {  // 线路可用
            recyclerView.context.getString(R.string.connect_now)
        } else {  //  线路不可用
            if (tabType == "VIP") {
                recyclerView.context.getString(R.string.buy_vip)
            }  else {
                recyclerView.context.getString(R.string.buy_svip)
            }
        }

        DialogFactory.create(
            title = title, message = content, cancelText = cancelText, confirmText = buyText,
            listener = LineItemClickListener(buyText, this, subPosition, groupPosition, line, )
        )
            .show(fragmentManager, "ConnectDialogFragment")
    }

    override fun getItemCount() = lineList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            ServerListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).binding.apply {
            val item = lineList[position]
            countryNameText.text = item.country.name
            when {
                item.linelist.size > 1 -> {  // 多选分组
                    // 加载国家国旗图标
                    countryIcon.setImageResource(AppUtils.getFlagResId(holder.itemView.context, item.country.icon))

                    // Only the group at expandedIndex shows its nested list and the up arrow;
                    // every other multi-line group is drawn collapsed.
                    val isExpanded = position == expandedIndex
                    subListContainer.visibility = if (isExpanded) View.VISIBLE else View.GONE
                    arrowIcon.setImageResource(if (isExpanded) R.drawable.icon_arrow_up
                    else R.drawable.icon_arrow_down)

                    // subAdapters holds adapters only for expanded groups, keyed by the group's
                    // position. A collapsed group's adapter is removed in the else branch below.
                    val listAdapter = subAdapters
                    if (isExpanded) {  // 当前展开状态
                        itemLayout.setBackgroundResource(R.drawable.shape_common_bg_pressed)
                        countryNameText.setTextColor(ContextCompat.getColor(root.context,
                            android.R.color.white))
                        // A fresh layout manager and nested adapter are made on each bind of the
                        // expanded row, so the nested list always reflects this group's current
                        // linelist.
                        subList.layoutManager = LinearLayoutManager(root.context)
                        val adapter = LineSubListAdapter(item.linelist, fragmentManager, lineNodeViewModel,
                            position) {  // 捕获 position
                                line, subPosition, groupPosition, _ ->
                            val prevGroup = selectedGroupIndex
                            selectedGroupIndex = groupPosition // 更新全局一级选中
                            notifyItemChanged(prevGroup)
                            notifyItemChanged(selectedGroupIndex)
                            // 更新当前子列表选中
                            val currentAdapter = subAdapters[groupPosition]
                            currentAdapter?.apply {
                                selectedPosition = subPosition
                                notifyItemChanged(subPosition)
                            }
                            // 记录当前分组的选中子项
                            selectedSubIndexes[groupPosition] = subPosition
                            lastSubSelectedIndex = groupPosition
                            showConnectDialog(line, subPosition, groupPosition)
                        }
                        subList.adapter = adapter
                        listAdapter[position] = adapter  // 使用 position 作为键
                        // A recycled row keeps its nested RecyclerView and its decorations, so
                        // adding one on every bind would stack duplicate dividers.
                        if (subList.itemDecorationCount == 0) {
                            subList.addItemDecoration(LastItemDividerItemDecoration(
                                root.context
                            ))
                        }
                    } else {
                        itemLayout.setBackgroundResource(R.drawable.shape_common_button_normal)
                        countryNameText.setTextColor(ContextCompat.getColor(root.context, R.color.colorItem))
                        // Removing the entry on collapse keeps subAdapters limited to groups that
                        // are currently expanded.
                        listAdapter.remove(position)  // 移除折叠项的 Adapter
                    }
                }

                // 单选分组（单个线路）
                else -> {
                    // 加载单个国家国旗图标
                    countryIcon.setImageResource(AppUtils.getFlagResId(holder.itemView.context,
                        item.country.icon))
                    // For a single-line group the arrow slot shows a radio, selected only when
                    // this row is selectedGroupIndex.
                    arrowIcon.setImageResource(
                        if (position == selectedGroupIndex) R.drawable.icon_radio_select
                        else R.drawable.icon_radio
                    )
                    subListContainer.visibility = View.GONE
                    itemLayout.setBackgroundResource(R.drawable.shape_common_button_normal)
                    countryNameText.setTextColor(ContextCompat.getColor(root.context, R.color.colorItem))
                }
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The three observers are registered on attach and removed together in
        // onDetachedFromRecyclerView.
        lineNodeViewModel.nodeInfoData.observe(lifecycleOwner, SystemConfObserver(recyclerView, 1, this))
        lineNodeViewModel.memberInfoData.observe(lifecycleOwner, FunctionObserver { result: Result<MemberInfo> ->
            val data = result.getOrNull()
            if (data != null) {
                data.result.userInfo?.let {
                    // Only levels 2 and 3 trigger a line refresh and the stored end-time and level
                    // updates. Each stored value is written only when it differs from the current
                    // one.
                    if (it.level == 2 || it.level == 3) {
                        lineNodeViewModel.requestLineInfo(true)
                        if (AppStorage.memberEndTime != it.endTime) {
                            AppStorage.securityKv.putLong("MEMBER_END_TIME", it.endTime)
                        }
                        if (AppStorage.userLevel != it.level) {
                            AppStorage.getUserMmkv()?.encode("USER_LEVEL", it.level)
                        }
                    }
                }
            } else {
                val errorMsg = result.exceptionOrNull()?.message
                // The server's error message is shown when present; otherwise the error_server
                // string is used.
                AppUtils.showToast(recyclerView.context, errorMsg,
                    recyclerView.context.getString(R.string.error_server))
                result.exceptionOrNull()?.printStackTrace()
            }
        })
        lineNodeViewModel.nodeStatusResult.observe(lifecycleOwner, FunctionObserver { result: Pair<Boolean, Long> ->
            val isNodeReady = result.first
            val receivedTime = result.second.toLong()
            // The dialog appears only when the node is not ready and the result carries the
            // timestamp of the latest start. Example: a start at 5000 sets pendingConnectTime to
            // 5000, so a late result tagged 4200 from an earlier attempt shows nothing.
            if (!isNodeReady && pendingConnectTime == receivedTime) {
                val confirm = recyclerView.context.getString(R.string.noted)
                val cancel = recyclerView.context.getString(R.string.cancel)!!
                DialogFactory.create(
                    title = recyclerView.context.getString(R.string.dialog_title)!!,
                    message = recyclerView.context.getString(R.string.dialog_vip_node_check_msg)!!,
                    cancelText = cancel,
                    confirmText = confirm,
                    listener = NodeStatusDialogListener(this, 0)
                ).show(fragmentManager, "nodeStatusNotOkFragment")
            }
        })
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // removeObservers(owner) drops every observer on each LiveData that is tied to
        // lifecycleOwner, not only the ones this adapter added.
        lineNodeViewModel.nodeInfoData.removeObservers(lifecycleOwner)
        lineNodeViewModel.memberInfoData.removeObservers(lifecycleOwner)
        lineNodeViewModel.nodeStatusResult.removeObservers(lifecycleOwner)
    }

    /**
     * The old group is notified before the index changes and the new one after, so both rows
     * redraw their radio icons.
     */
    private fun setSelected(position: Int, subPos: Int) {
        notifyItemChanged(selectedGroupIndex)
        selectedGroupIndex = position
        notifyItemChanged(position)
    }

    /**
     * Builds the same "id|countryName|icon|name" string that the init blocks parse. Example: id
     * 12, country "A", icon "a", line "A-1" gives "12|A|a|A-1". Storage is written only when the
     * value differs.
     */
    private fun switchLine(recyclerView: RecyclerView, adapter: LineListAdapter, groupPosition: Int, subPosition: Int) {
        val country = adapter.lineList[groupPosition].country
        val line = adapter.lineList[groupPosition].linelist[subPosition]
        val connectingMsg =
            recyclerView.context.getString(R.string.line_switch_tips, line.name)
        ToastUtils.show(recyclerView.context, connectingMsg)
        val lastSelectedData = "${line.id}|${country.name}|${country.icon}|${line.name}"
        // 当前选中数据保存
        if (AppStorage.getSelectedLine() != lastSelectedData) {
            AppStorage.saveSelectedLine(lastSelectedData)
        }
    }

    /**
     * On success the node is saved, the VPN start is scheduled and the selection is persisted. On
     * failure only the error branches at the end run.
     */
    fun handleNodeInfoResult(recyclerView: RecyclerView, result: Result<NodeInfo>) {
        val info = result.getOrNull()
        val domain = AppStorage.healthCheckDomain
        if (info != null) {
            // Each node field is written only when it differs from the stored value.
            if (AppStorage.selectedNodeId != info.result.nodeid) {
                AppStorage.getNodeMmkv()?.encode("SELECTED_NODE_ID", info.result.nodeid)
            }
            if (AppStorage.selectedServer != info.result.nodedata) {
                AppStorage.getNodeMmkv()?.encode("SELECTED_SERVER", info.result.nodedata)
            }
            // 通过计时器在主线程上启动连接
            val unit = TimeUnit.MILLISECONDS
            // VpnService.prepare returns null when VPN permission is already granted. In that case
            // the service starts at once; otherwise the system consent intent is launched through
            // requestVpnPermission.
            val onTimer = { _: Long? ->
                val intent: Intent? = VpnService.prepare(recyclerView.context)
                if (intent == null) {
                    V2RayController.startVService(recyclerView.context)
                    pendingConnectTime = System.currentTimeMillis()
                    if (!domain.isNullOrEmpty()) {
                        // The health check runs 3000 ms after the start, only when a health-check
                        // domain is stored. pendingConnectTime is read when that delay ends, so
                        // the check carries the timestamp of the latest start at that moment.
                        GlobalScope.launch {
                            val link = domain +
                                AppUtils.buildHealthCheckUrl()
                            delay(3000)
                            lineNodeViewModel.checkNodeStatus(pendingConnectTime, link)
                        }
                    }
                } else {
                    requestVpnPermission.launch(intent)
                }
            }
            // The delay lets a connection that LineItemClickListener has just stopped wind down
            // before the service starts again, the same 800 ms the home screen waits before a
            // reconnect. Errors go to ERROR_NOT_IMPLEMENTED, so a failing timer surfaces as an
            // error rather than being silently dropped.
            Observable.timer(800L, unit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onTimer, InternalObservableUtils.ERROR_NOT_IMPLEMENTED)
            // The stored selection is resolved in this order: first a row picked inside the
            // expanded group, then the selected group with its recorded sub index, else the first
            // line of the first VIP or SVIP country.
            if (expandedIndex != -1) {
                val adapter = subAdapters[expandedIndex]
                if (adapter != null) {
                    // -1 here means no nested row was picked in the expanded group, so nothing is
                    // switched or saved on this branch.
                    val yes = selectedSubIndexes[expandedIndex] ?: -1 //  选中的子项索引=-1
                    if (yes != -1) {
                        switchLine(recyclerView, this, expandedIndex, yes)
                        selectedGroupIndex = expandedIndex
                        notifyItemChanged(selectedGroupIndex)
                    }
                }
            } else if (selectedGroupIndex != -1) {
                // A group selected without a recorded sub index defaults to its first line, index
                // 0.
                val yes = selectedSubIndexes[selectedGroupIndex] ?: 0
                switchLine(recyclerView, this, selectedGroupIndex, yes)
            } else {  // 均未选中
                var lastSelectedData = ""
                // Requires userLevel to be set, otherwise the !! throws.
                val levelType = AppStorage.userLevel!!
                val config: LineInfo.Result? = AppStorage.getLineResult()
                // Levels other than 2 and 3 leave lastSelectedData as set above. Null parts from a
                // missing config are interpolated as the text "null" in each field.
                when (levelType) {
                    2 -> {
                        val line = config?.vip?.get(0)?.linelist?.get(0)?.id
                        val countryName = config?.vip?.get(0)?.country?.name
                        val icon = config?.vip?.get(0)?.country?.icon
                        val name = config?.vip?.get(0)?.linelist?.get(0)?.name
                        lastSelectedData = "$line|$countryName|$icon|$name"
                    }
                    3 -> {
                        val line = config?.svip?.get(0)?.linelist?.get(0)?.id
                        val countryName = config?.svip?.get(0)?.country?.name
                        val icon = config?.svip?.get(0)?.country?.icon
                        val name = config?.svip?.get(0)?.linelist?.get(0)?.name
                        lastSelectedData = "$line|$countryName|$icon|$name"
                    }
                }
                // 当前选中数据保存
                if (AppStorage.getSelectedLine() != lastSelectedData) {
                    AppStorage.saveSelectedLine(lastSelectedData)
                }
            }
            return
        }
        val error = result.exceptionOrNull()
        if (error != null) {
            // A kicked session clears local session data and shows the kicked dialog, using the
            // fallback text when the error has no message.
            if (error is BusinessKickedException) {
                AppUtils.clearSessionData(recyclerView.context)
                AppUtils.showKickedDialog(recyclerView.context, fragmentManager,
                    error.message ?: recyclerView.context.getString(R.string.user_kicked))
            } else if (error !is ClientException) {
                AppUtils.showToast(recyclerView.context, result.exceptionOrNull()?.message,
                    recyclerView.context.getString(R.string.error_connect))
            }
            error.printStackTrace()
        }
    }
}
