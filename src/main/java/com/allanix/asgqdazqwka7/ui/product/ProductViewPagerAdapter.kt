/*
 * Supplies two ViewPager2 pages, VIP at position 0 and SVIP at position 1. Each page is a
 * ProductListFragment built with its type string and the shared result. Item ids come from each
 * list's contents, so after result changes FragmentStateAdapter can tell new pages from old ones.
 */
package com.allanix.asgqdazqwka7.ui.product

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.allanix.asgqdazqwka7.R
import com.allanix.asgqdazqwka7.model.ProductInfo

class ProductViewPagerAdapter(fragmentActivity: FragmentActivity): FragmentStateAdapter(fragmentActivity) {
    private val activity: FragmentActivity = fragmentActivity
    var result: ProductInfo.Result? = null

    companion object {
        // Item id derived from the hashes of the list's entries
        private fun hashVipList(list: List<ProductInfo.VipSvip>): Long {
            // Folds in Long starting from 0: for hashes [2, 3], 0*31+2=2, then 2*31+3=65.
            return list.map { it.safeHashCode() }.fold(0L) { acc, i -> acc * 31 + i }
        }
    }

    override fun getItemCount(): Int = 2

    override fun containsItem(itemId: Long): Boolean {
        // Must agree with getItemId, so that only fragments whose id is still current are kept.
        return result?.vip?.let { itemId == hashVipList(it) } == true || result?.svip?.let { itemId == hashVipList(it) } == true
    }

    override fun getItemId(position: Int): Long {
        when (position) {
            0 -> result?.vip?.let {
                return hashVipList(it)
            }
            1 -> result?.svip?.let {
                return hashVipList(it)
            }
        }
        // With no list for that position, the position itself serves as the id.
        return position.toLong()
    }

    override fun createFragment(position: Int): Fragment {
        val type = when (position) {
            0 -> activity.getString(R.string.vip_desc)
            else -> activity.getString(R.string.svip_desc)
        }
        return ProductListFragment().apply {
            arguments = Bundle().apply {
                putString("type", type)
                putParcelable("data", result)
            }
        }
    }
}
