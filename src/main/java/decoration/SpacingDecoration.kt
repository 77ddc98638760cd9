package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Space around a list's items: [topSpace] above the first, [bottomSpace] below the last, and
 * [startSpacing] at the start edge of every item.
 */
class SpacingDecoration(
    private val bottomSpace: Int = 0,
    private val startSpacing: Int = 0,
    private val topSpace: Int = 0,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val count = parent.adapter?.itemCount ?: 0
        outRect.left = startSpacing
        if (position == 0) outRect.top = topSpace
        if (position == count - 1) outRect.bottom = bottomSpace
    }
}
