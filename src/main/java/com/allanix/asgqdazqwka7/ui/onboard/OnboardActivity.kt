/*
 * Hosts the onboarding pager: OnboardAdapter supplies the pages, and a page-change callback
 * restyles the dot indicators inside the selected page's fragment and shows the action button only
 * on the last page. The callback needs the adapter to hand back the same fragment instance for a
 * position, because it reads that fragment's binding directly.
 */
package com.allanix.asgqdazqwka7.ui.onboard

import android.os.Bundle
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.allanix.asgqdazqwka7.R
import com.allanix.asgqdazqwka7.databinding.ActivityOnboardBinding
import com.allanix.asgqdazqwka7.ui.BaseActivity
import unnamed.MenuClickListener

class OnboardActivity : BaseActivity() {
    companion object {
        const val defaultIndex = 0
    }
    private lateinit var binding: ActivityOnboardBinding

    override fun noOp() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityOnboardBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.viewPager.adapter = OnboardAdapter(this)
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                // Here createFragment returns the stored page object rather than making a new one.
                // If that page's view is not created yet, its binding is null and the indicators
                // are left as they were.
                val adapter = binding.viewPager.adapter as OnboardAdapter
                val fragment = adapter.createFragment(position) as OnboardFragment
                fragment.binding?.let {
                    val indicatorLayout = it.indicatorLayout
                    for (i in 0 until indicatorLayout.childCount) {
                        val indicator = indicatorLayout.getChildAt(i)
                        // The dot that matches the selected position gets the wide selected size
                        // and drawable, and every other dot gets the narrow unselected one.
                        if (i == position) {
                            val params = indicator.layoutParams
                            params.width = fragment.resources.getDimensionPixelSize(R.dimen.indicator_selected_width)
                            indicator.layoutParams = params
                            indicator.setBackgroundResource(R.drawable.indicator_selected)
                        } else {
                            val params = indicator.layoutParams
                            params.width = fragment.resources.getDimensionPixelSize(R.dimen.indicator_unselected_width)
                            indicator.layoutParams = params
                            indicator.setBackgroundResource(R.drawable.indicator_unselected)
                        }
                    }
                }

                // Hide/Show action button
                if (position != binding.viewPager.adapter!!.itemCount - 1) {
                    binding.actionButton.visibility = View.GONE
                } else {
                    binding.actionButton.visibility = View.VISIBLE
                }
            }
        })
        // Keeps one page on each side of the current one alive.
        binding.viewPager.offscreenPageLimit = 1;
        binding.actionButton.setOnClickListener(MenuClickListener(this, 8))
    }
}
