/*
 * Spaces RecyclerView items horizontally: outerSpacing before the first item and after the last,
 * half of innerSpacing on each inner side, so neighbours sum to innerSpacing.
 */
package ru.velrovio.sdk.ui.decorators

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

internal class LinearHorizontalDecorator(
    private val outerSpacing: Int,
    private val innerSpacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val itemPosition = parent.getChildAdapterPosition(view)
        // An empty adapter gives -1, so no position matches it.
        val lastPosition = (parent.adapter?.itemCount ?: 0) - 1

        // Skip undefined position.
        if (itemPosition == RecyclerView.NO_POSITION)
            return

        outRect.left = if (itemPosition == 0) {
            outerSpacing
        } else {
            // With innerSpacing 15, integer division gives 7 a side, so the gap is 14.
            innerSpacing / 2
        }

        // A single item is first and last, so both sides get outerSpacing.
        outRect.right = if (itemPosition == lastPosition) {
            outerSpacing
        } else {
            innerSpacing / 2
        }
    }
}
