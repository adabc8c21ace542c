/*
 * Shows line information in a tabbed pager, first from the copy cached in AppStorage and then from
 * a refresh requested through LineNodeViewModel. The observer pushes each successful result into
 * the adapter and the cache only when it differs, and turns failures into a kicked dialog, a toast
 * or nothing.
 */
package com.allanix.asgqdazqwka7.ui.line

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayoutMediator
import com.allanix.asgqdazqwka7.R
import com.allanix.asgqdazqwka7.databinding.ActivityLineNodeBinding
import com.allanix.asgqdazqwka7.exception.BusinessKickedException
import com.allanix.asgqdazqwka7.exception.ClientException
import com.allanix.asgqdazqwka7.storage.AppStorage
import com.allanix.asgqdazqwka7.ui.BaseActivity
import unnamed.AppUtils
import unnamed.MenuClickListener
import unnamed.TabTitleStrategy

class LineNodeActivity : BaseActivity() {

	lateinit var binding: ActivityLineNodeBinding

	lateinit var lineViewPagerAdapter: LineViewPagerAdapter

	/**
	 * The factory ignores modelClass and always builds LineNodeViewModel with this activity, so
	 * the unchecked cast holds only for this delegate.
	 */
	private val lineNodeViewModel by viewModels<LineNodeViewModel> {
		object : ViewModelProvider.Factory {
			@Suppress("UNCHECKED_CAST")
			override fun <T : ViewModel> create(modelClass: Class<T>): T {
				return LineNodeViewModel(this@LineNodeActivity) as T
			}
		}
	}

	companion object {
		const val DEFAULT_INDEX = 0
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val mActivity = this@LineNodeActivity
		binding = ActivityLineNodeBinding.inflate(layoutInflater)
		setContentView(binding.root)

		lineViewPagerAdapter = LineViewPagerAdapter(mActivity)
		binding.viewPager.adapter = lineViewPagerAdapter

		// The pager's adapter must already be set before attach(), because TabLayoutMediator needs
		// it to create the tabs.
		TabLayoutMediator(binding.tabLayout, binding.viewPager, TabTitleStrategy(6)).attach()

		binding.btnBack.setOnClickListener(
			MenuClickListener(
				mActivity,
				3
			)
		)

		// A cached result fills the pager at once; requestLineInfo gets true only when nothing is
		// cached.
		val lineInfo = AppStorage.getLineResult()
		if (lineInfo == null) {
			lineNodeViewModel.requestLineInfo(true)
		} else {
			// The equals check skips a full notifyDataSetChanged rebind when the cache matches
			// what is shown.
			if (lineViewPagerAdapter.lineResult != lineInfo) {
				lineViewPagerAdapter.lineResult = lineInfo
				lineViewPagerAdapter.notifyDataSetChanged()
			}
			lineNodeViewModel.requestLineInfo(false)
		}

		lineNodeViewModel.lineInfoData.observe(mActivity) {
			it.let { result ->
				result.getOrNull()?.let {
					// Success updates the adapter and AppStorage separately, each only when its
					// copy differs from the new result.
					if (lineViewPagerAdapter.lineResult != it.result) {
						lineViewPagerAdapter.lineResult = it.result
						lineViewPagerAdapter.notifyDataSetChanged()
					}

					if (AppStorage.getLineResult() != it.result) {
						AppStorage.saveLineInfo(it.result)
					}
				} ?: run {
					result.exceptionOrNull()?.let { e ->
						when {
							// Session data is cleared before the dialog opens, and the exception
							// message is used when present.
							e is BusinessKickedException -> {
								AppUtils.clearSessionData(mActivity)
								AppUtils.showKickedDialog(
									mActivity,
									supportFragmentManager,
									e.message ?: getString(R.string.user_kicked)
								)
							}
							e is ClientException -> {
								// client errors are not reported to the user
							}
							else -> {
								AppUtils.showToast(
									mActivity,
									e.message,
									getString(R.string.error_get_line)
								)
							}
						}
						// The trace is printed for every failure, including silent ClientException
						// ones.
						e.printStackTrace()
					}
				}
			}
		}
	}

	/**
	 * This repeats the onCreate cache check whenever the activity resumes, so a cache changed
	 * elsewhere reaches the pager.
	 */
	override fun onResume() {
		super.onResume()

		val lineInfo = AppStorage.getLineResult()
		if (lineInfo == null) {
			lineNodeViewModel.requestLineInfo(true)
		} else {
			if (lineViewPagerAdapter.lineResult != lineInfo) {
				lineViewPagerAdapter.lineResult = lineInfo
				lineViewPagerAdapter.notifyDataSetChanged()
			}
			lineNodeViewModel.requestLineInfo(false)
		}
	}
}
