/*
 * Reserves a strip under each list row except the last and paints the divider drawable into it.
 * getItemOffsets and onDraw share isLastItem and the drawable's intrinsic height, so the strip
 * reserved and the strip painted line up; changing one without the other leaves overlaps or blank
 * gaps.
 */
package com.allanix.asgqdazqwka7.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.allanix.asgqdazqwka7.R

/**
 * Draws R.drawable.divider under every row of a vertical list except the last one.
 */
class LastItemDividerItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    /**
     * Loaded once at construction; the !! throws if the resource yields no drawable.
     */
    private val divider: Drawable = ContextCompat.getDrawable(context, R.drawable.divider)!!

    private fun isLastItem(view: View, parent: RecyclerView): Boolean {
        val position = parent.getChildAdapterPosition(view)
        // With 5 items the last position is 4; with no adapter the target becomes -1.
        return position == (parent.adapter?.itemCount ?: 0) - 1
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (isLastItem(view, parent)) {
            outRect.setEmpty()
        } else {
            outRect.set(0, 0, 0, divider.intrinsicHeight)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (isLastItem(child, parent)) continue
            // Starts below the row's bottom margin, where the strip that getItemOffsets reserved
            // begins.
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
            divider.setBounds(left, top, right, top + divider.intrinsicHeight)
            divider.draw(c)
        }
    }
}
