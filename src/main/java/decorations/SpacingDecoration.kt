package decorations

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps between the items of a list: [spacing] (or [spacingHorizontal]) between neighbours,
 * [edgeSpacing] before the first and after the last item. The list runs horizontally when
 * [horizontal] is set or its LinearLayoutManager says so.
 */
class SpacingDecoration(
    private val spacing: Int = 0,
    private val edgeSpacing: Int = 0,
    private val horizontal: Boolean = false,
    private val excludeLastItem: Boolean = false,
    private val spacingHorizontal: Int = 0,
    private val applyStartSpacing: Boolean = false,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val count = parent.adapter?.itemCount ?: 0
        val isHorizontal = horizontal || spacingHorizontal > 0 ||
            (parent.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL
        val gap = if (spacingHorizontal > 0) spacingHorizontal else spacing
        val isLast = position == count - 1

        val before = if (position == 0) (if (applyStartSpacing) gap else edgeSpacing) else 0
        val after = when {
            !isLast -> gap
            excludeLastItem -> 0
            else -> edgeSpacing
        }
        if (isHorizontal) {
            outRect.left = before
            outRect.right = after
        } else {
            outRect.top = before
            outRect.bottom = after
        }
    }
}
