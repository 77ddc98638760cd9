/*
 * Adds a 16 dp full-width spacer row to the cart list for the single Empty object, matched by
 * identity, with nothing to bind.
 */
package adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import extensions.dp

/** A blank row under the last position. */
class EmptyDelegate : AdapterDelegate() {

    object Empty

    override fun isForItem(item: Any) = item === Empty

    override fun onCreateViewHolder(parent: ViewGroup) = object : RecyclerView.ViewHolder(
        View(parent.context).apply { layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 16.dp) }
    ) {}
}
