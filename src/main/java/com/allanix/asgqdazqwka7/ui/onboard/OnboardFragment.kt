/*
 * Shows one onboarding page. It inflates its view binding, then, once the view exists, reads the
 * image, title, descriptions and position from its arguments and fills in the views. The position
 * picks a size for the image. The binding is public and is cleared when the view is destroyed, so
 * OnboardActivity sees null until the view exists.
 */
package com.allanix.asgqdazqwka7.ui.onboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.allanix.asgqdazqwka7.databinding.FragmentOnboardBinding

class OnboardFragment : Fragment() {
    companion object {
        const val defaultIndex = 0
    }
    var binding: FragmentOnboardBinding? = null

    private var iconResId: Int? = null
    private var title: String? = null
    private var  description1: String? = null
    private var  description2: String? = null
    private var position: Int? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentOnboardBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding means the fragment keeps no reference to views that are gone.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each value is null only when there are no arguments, and an int key that is missing
        // reads as 0.
        iconResId = arguments?.getInt("icon_res_id")
        title = arguments?.getString("title")
        description1 = arguments?.getString("description1")
        description2 = arguments?.getString("description2")
        position = arguments?.getInt("position")

        val b = binding!!
        iconResId?.let { b.iconImageView.setImageResource(it) }
        b.titleTextView.text = title
        b.descriptionTextView1.text = description1
        b.descriptionTextView2.text = description2
        position?.let {
            // For example, on a 1080 by 2400 pixel screen, page 0 gets an image 810 pixels wide,
            // page 2 gets 756 by 1080, and any other position keeps the inflated size.
            val params = b.iconImageView.layoutParams as ViewGroup.MarginLayoutParams
            when (it) {
                0 -> {
                    params.width = (resources.displayMetrics.widthPixels * 0.75).toInt()
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                1 -> {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                2 -> {
                    params.width = (resources.displayMetrics.widthPixels * 0.7).toInt()
                    params.height = (resources.displayMetrics.heightPixels * 0.45).toInt()
                }
            }
            b.iconImageView.layoutParams = params
        }
    }
}
