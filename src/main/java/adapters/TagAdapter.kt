/*
 * Draws every String item of the cart list as a heading. The bind cast needs item_cart_tag's root
 * view to be a TextView.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.obterel.android.R

/** A text row of the cart list (a heading between positions). */
class TagAdapter : AdapterDelegate() {

    override fun isForItem(item: Any) = item is String

    override fun onCreateViewHolder(parent: ViewGroup) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_cart_tag, parent, false)
    ) {}

    override fun onBindViewHolder(item: Any, holder: RecyclerView.ViewHolder) {
        (holder.itemView as TextView).text = item as String
    }
}
