/*
 * Serves a fixed list of fragment instances to ViewPager2. Each page's position is its item id, so
 * only ids 0 to size-1 count as contained.
 */
package com.allanix.asgqdazqwka7.ui.login

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class LoginPagerAdapter(
    activity: LoginActivity,
    private val fragments: List<Fragment>
) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]

    override fun containsItem(itemId: Long): Boolean = itemId in 0 until fragments.size

    override fun getItemId(position: Int): Long = position.toLong()

}
