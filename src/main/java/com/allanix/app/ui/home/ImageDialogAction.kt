/*
 * When invoked, shows an ImageDialogFragment after pointing its listener at a HomeActivityHolder
 * for the given activity.
 */
package com.allanix.app.ui.home

import com.allanix.asgqdazqwka7.ui.home.HomeActivity
import com.allanix.cube.common.ImageDialogFragment
import unnamed.HomeActivityHolder

class ImageDialogAction(private val activity: HomeActivity) : () -> Unit {
    override fun invoke() {
        // The listener is set on ImageDialogFragment itself rather than on one instance. It is
        // assigned before the fragment is created so the new fragment sees it.
        ImageDialogFragment.listener = HomeActivityHolder(activity)
        val imageDialogFragment = ImageDialogFragment()
        imageDialogFragment.show(activity.supportFragmentManager, "ImageDialogFragment")
    }
}
