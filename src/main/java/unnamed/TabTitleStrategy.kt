package unnamed

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.allanix.asgqdazqwka7.R

/**
 * Tab titles of the line list screen (kind 6): tab 0 is VIP, every other tab SVIP.
 */
class TabTitleStrategy(@JvmField val kind: Int) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.setText(if (position == 0) R.string.vip_desc else R.string.svip_desc)
    }
}
