package adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** One kind of row of a [CartAdapter]: the items it draws and how. */
abstract class AdapterDelegate {

    abstract fun isForItem(item: Any): Boolean

    abstract fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    open fun onBindViewHolder(item: Any, holder: RecyclerView.ViewHolder) = Unit
}

/** The cart list: each item is drawn by the first of [delegates] that takes it. */
class CartAdapter(private vararg val delegates: AdapterDelegate) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<Any> = emptyList()
        private set

    fun setItems(items: List<Any>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int = delegates.indexOfFirst { it.isForItem(items[position]) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = delegates[viewType].onCreateViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        delegates[holder.itemViewType].onBindViewHolder(items[position], holder)

    override fun getItemCount(): Int = items.size
}
