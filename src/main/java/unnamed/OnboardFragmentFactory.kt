/*
 * Packs one onboarding page's icon, title, position and two description lines into a new
 * fragment's argument bundle before returning it.
 */
package unnamed

import android.os.Bundle
import com.allanix.asgqdazqwka7.ui.onboard.OnboardFragment

/** Builds one onboarding page with the arguments OnboardFragment reads. */
fun createOnboardFragment(
    iconResId: Int,
    title: String,
    position: Int,
    description1: String,
    description2: String
): OnboardFragment {
    val fragment = OnboardFragment()
    // Keys are plain strings, so one misspelt here just reads as missing.
    fragment.arguments = Bundle().apply {
        putInt("icon_res_id", iconResId)
        putString("title", title)
        putInt("position", position)
        putString("description1", description1)
        putString("description2", description2)
    }
    return fragment
}
