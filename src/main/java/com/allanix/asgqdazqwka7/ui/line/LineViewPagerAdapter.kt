/*
 * Supplies two pages to ViewPager2: position 0 shows VIP lines and position 1 shows SVIP lines,
 * read from lineResult when each fragment is created. Item ids come from the list hash codes, so
 * new lists with different contents give new ids.
 */
package com.allanix.asgqdazqwka7.ui.line

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.allanix.asgqdazqwka7.model.LineInfo
import unnamed.AppLogger

class LineViewPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    /**
     * This is read only when fragments are created or ids are queried; assigning it alone redraws
     * nothing.
     */
    var lineResult: LineInfo.Result? = null

    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment {
        val tabType = if (position == 0) "VIP" else "SVIP"
        val data = if (position == 0) lineResult?.vip else lineResult?.svip
        AppLogger.d("ViewPagerAdapter createFragment: $tabType, data size: ${data?.size ?: 0}")
        // A missing list becomes an empty one.
        return LineListFragment.newInstance(tabType, data ?: emptyList())
    }

    override fun getItemId(position: Int): Long {
        val tabType = if (position == 0) lineResult?.vip else lineResult?.svip
        // With no list, the id falls back to the position, 0 or 1.
        return tabType?.hashCode()?.toLong() ?: position.toLong()
    }

    /**
     * Only ids equal to the hash codes of the current lists count as present.
     */
    override fun containsItem(itemId: Long): Boolean {
        val tabType = lineResult?.vip
        return (tabType != null && itemId == tabType.hashCode().toLong()) ||
                (lineResult?.svip != null && itemId == lineResult!!.svip!!.hashCode().toLong())
    }
}
