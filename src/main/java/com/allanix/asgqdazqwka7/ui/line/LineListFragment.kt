/*
 * Shows one tab of grouped lines in a RecyclerView, seeded from the arguments bundle written by
 * newInstance and refreshed whenever the view model publishes a line-info result. The adapter
 * receives the same view model, the result launcher and this fragment, so requests it makes report
 * back through the observer set up here. On success the list, the stored line info and, for user
 * levels 2 and 3, a first-node request are updated; on failure a kicked session is cleared with a
 * dialog, and other non-client errors show a toast.
 */
package com.allanix.asgqdazqwka7.ui.line

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.allanix.asgqdazqwka7.R
import com.allanix.asgqdazqwka7.databinding.FragmentLineListBinding
import com.allanix.asgqdazqwka7.exception.BusinessKickedException
import com.allanix.asgqdazqwka7.exception.ClientException
import com.allanix.asgqdazqwka7.model.LineInfo
import com.allanix.asgqdazqwka7.storage.AppStorage
import unnamed.AppLogger
import unnamed.AppUtils
import unnamed.LoadingHandler

class LineListFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the !! reads below are valid only while
     * the view exists.
     */
    private var binding: FragmentLineListBinding? = null
    private lateinit var lineListAdapter: LineListAdapter

    /**
     * The host activity must implement LoadingHandler, or the first use of the view
     * model throws ClassCastException.
     */
    private val lineNodeViewModel: LineNodeViewModel by viewModels {
        // A custom factory is needed because LineNodeViewModel takes a constructor argument;
        // viewModels scopes the instance to this fragment.
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return LineNodeViewModel(requireActivity() as LoadingHandler) as T
            }
        }
    }

    /**
     * Registered as a field so it exists before the fragment is created, as
     * registerForActivityResult requires; the result callback does nothing.
     */
    private val activityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentLineListBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing tabType becomes an empty string, and missing data gives the adapter an empty
        // list.
        val tabType = arguments?.getString("tabType") ?: ""
        val data = arguments?.getParcelableArrayList<LineInfo.VipSvip>("data") ?: emptyList()

        AppLogger.debug("LineListFragment onViewCreated: data size: ${data.size}")

        // The adapter is handed a mutable copy because the observer below clears and refills its
        // list in place.
        val dataList = data.toMutableList()

        lineListAdapter = LineListAdapter(tabType, dataList, binding!!.recyclerView, childFragmentManager, lineNodeViewModel, activityLauncher, this)

        binding!!.recyclerView.layoutManager = LinearLayoutManager(context)
        binding!!.recyclerView.adapter = lineListAdapter

        // 监听网络请求结果
        lineNodeViewModel.lineInfoData.observe(viewLifecycleOwner) { result ->
            val info = result.getOrNull()
            if (info != null) {
                val lineInfo = info.result
                // 根据当前 fragment 的 tabType 重新提取数据以保证准确性
                val updatedData = if (arguments?.getString("tabType") == "VIP") lineInfo.vip else lineInfo.svip
                lineListAdapter.lineList.clear()
                lineListAdapter.lineList.addAll(updatedData)
                // The whole list is redrawn because the number of groups may change.
                lineListAdapter.notifyDataSetChanged()

                // 仅在数据与保存的不一致时才更新存储
                if (AppStorage.lineInfo != lineInfo) {
                    AppStorage.saveLineInfo(lineInfo)
                }

                // 更新完成后，按用户等级请求对应列表第一个分组的第一个线路
                val userLevel = AppStorage.userLevel!!
                if (userLevel > 1) {
                    when (userLevel) {
                        2 -> {
                            lineInfo.vip.getOrNull(0)?.linelist?.getOrNull(0)?.let { lineNode ->
                                lineNodeViewModel.requestNodeInfo(lineNode.id.toString(), false)
                            }
                        }
                        3 -> {
                            lineInfo.svip.getOrNull(0)?.linelist?.getOrNull(0)?.let { lineNode ->
                                lineNodeViewModel.requestNodeInfo(lineNode.id.toString(), false)
                            }
                        }
                    }

                    // 重置展开和选中状态
                    lineListAdapter.expandedIndex = -1
                    lineListAdapter.selectedGroupIndex = -1
                }
            } else {
                // A failed result with no exception does nothing.
                result.exceptionOrNull()?.let {
                    // 检查是否被踢下线
                    if (it is BusinessKickedException) {
                        // 被踢时：清除会话数据并显示对话框
                        AppUtils.clearSessionData(requireContext())

                        // Falls back to the user_kicked string when the exception has no message.
                        AppUtils.showKickedDialog(
                            requireContext(),
                            parentFragmentManager,
                            it.message ?: getString(R.string.user_kicked)
                        )
                    } else if (it !is ClientException) { // 只有非客户端异常且非被踢时才显示吐司
                        AppUtils.showToast(context, it.message, getString(R.string.error_get_line))
                    }
                    // Every exception is printed, including ClientException, which gets no toast.
                    it.printStackTrace()
                }
            }
        }
    }

    companion object {
        const val DEFAULT_POSITION = 0

        /**
         * One page of the line list: tabType is "VIP" or "SVIP", data the country groups shown.
         */
        fun newInstance(tabType: String, data: List<LineInfo.VipSvip>): LineListFragment {
            return LineListFragment().apply {
                arguments = Bundle().apply {
                    putString("tabType", tabType)
                    // The list is copied into an ArrayList because the bundle stores only
                    // ArrayList; onViewCreated reads it back under the same key.
                    putParcelableArrayList("data", ArrayList(data))
                }
            }
        }
    }
}
