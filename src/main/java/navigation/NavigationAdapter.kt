/*
 * Drawer list adapter: setItems replaces the whole list and redraws it, and each row is a TextView
 * that reports its item through onClick.
 */
package navigation

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.obterel.android.R

class NavigationAdapter(
    private val onClick: (NavigationItem) -> Unit,
) : RecyclerView.Adapter<NavigationAdapter.ViewHolder>() {

    private var items: List<NavigationItem> = emptyList()

    fun setItems(items: List<NavigationItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_navigation, parent, false) as TextView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // A server title wins over titleRes; with neither set, the row text is null.
        holder.title.text = item.title ?: item.titleRes?.let(holder.title.context::getString)
        // The listener is reset on every bind, so a recycled row reports its current item.
        holder.title.setOnClickListener { onClick(item) }
    }

    class ViewHolder(val title: TextView) : RecyclerView.ViewHolder(title)
}
