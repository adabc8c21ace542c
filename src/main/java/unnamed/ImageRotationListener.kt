/*
 * On every animation frame, copies the animator's current value into the rotation of each held
 * image view, so all of them turn together; the value must be a Float or the cast throws.
 */
package unnamed

import android.animation.ValueAnimator
import android.widget.ImageView

class ImageRotationListener(
    val imageViews: Array<out ImageView>,
    val variant: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (variant) {
            0 -> imageViews.forEach { it.rotation = animation.animatedValue as Float }
            1 -> imageViews.forEach { it.rotation = animation.animatedValue as Float }
            else -> imageViews.forEach { it.rotation = animation.animatedValue as Float }
        }
    }
}
