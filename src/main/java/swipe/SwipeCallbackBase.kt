/*
 * Lets a RecyclerView row be swiped to the left only, with dragging turned off. The swiped row's
 * position goes to the subclass through onItemSwiped. While the row moves, a color is painted into
 * the gap it leaves.
 */
package swipe

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import ru.obterel.android.R

/** Swipe a row to the left to remove it; the row uncovers a red background as it goes. */
abstract class SwipeCallbackBase(context: Context) : ItemTouchHelper.Callback() {

    private val background = ColorDrawable(ContextCompat.getColor(context, R.color.cart_accent))

    abstract fun onItemSwiped(position: Int)

    /**
     * Drag flags are 0 and the only swipe direction is LEFT.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(0, ItemTouchHelper.LEFT)

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // The position is passed on as is; it can be RecyclerView.NO_POSITION (-1) if the holder
        // has left its adapter.
        onItemSwiped(viewHolder.bindingAdapterPosition)
    }

    override fun onChildDraw(
        c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
        dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
    ) {
        val view = viewHolder.itemView
        // dX is negative on a left swipe, so the rect runs from right+dX to the right edge; e.g.
        // right 1080 and dX -200 fill 880..1080.
        background.setBounds(view.right + dX.toInt(), view.top, view.right, view.bottom)
        background.draw(c)
        // The background is drawn before super moves and draws the row, so the row is painted over
        // it.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
