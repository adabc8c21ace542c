/*
 * Supplies the onboarding pager with a fixed list of three page fragments, each built when the
 * adapter is created from an image, a title, two description strings and a position index.
 */
package com.allanix.asgqdazqwka7.ui.onboard

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.allanix.asgqdazqwka7.R
import unnamed.createOnboardFragment

class OnboardAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {
    /**
     * The positions come to 0, 1 and 2, because both defaultIndex constants are 0. OnboardFragment
     * uses this value to choose the image size, so the order here must match it.
     */
    private val fragments = listOf(
        createOnboardFragment(
            iconResId = R.drawable.onboard_a,
            title = fragmentActivity.getString(R.string.onboard_a_title),
            position = OnboardFragment.defaultIndex,
            description1 = fragmentActivity.getString(R.string.onboard_a_decs1),
            description2 = fragmentActivity.getString(R.string.onboard_a_desc2)
        ),
        createOnboardFragment(
            iconResId = R.drawable.onboard_b,
            title = fragmentActivity.getString(R.string.onboard_b_title),
            position = OnboardActivity.defaultIndex + 1,
            description1 = fragmentActivity.getString(R.string.onboard_b_desc1),
            description2 = fragmentActivity.getString(R.string.onboard_b_desc2),
        ),
        createOnboardFragment(
            iconResId = R.drawable.onboard_c,
            title = fragmentActivity.getString(R.string.onboard_c_title),
            position = OnboardActivity.defaultIndex + 2,
            description1 = fragmentActivity.getString(R.string.onboard_c_desc1),
            description2 = fragmentActivity.getString(R.string.onboard_c_desc2),
        ),
    )

    override fun getItemCount(): Int = fragments.size
    /**
     * Returns the same instance every time for a given position, and OnboardActivity relies on
     * this to reach a page's binding.
     */
    override fun createFragment(position: Int): Fragment = fragments[position]
}
