/*
 * Binds a list of CategoryEntry to TextView rows, one row per entry, showing its name. setItems
 * swaps the whole list and redraws every row without diffing. The inflated layout's root must be a
 * TextView, or the cast in onCreateViewHolder fails.
 */
package tagslist

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import model.CategoryEntry
import ru.obterel.android.R

/** One line per tag: its name. */
class TagsAdapter : RecyclerView.Adapter<TagsAdapter.ViewHolder>() {

    class ViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    private var items: List<CategoryEntry> = emptyList()

    fun setItems(items: List<CategoryEntry>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_cart_tag, parent, false) as TextView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.text.text = items[position].name
    }

    override fun getItemCount() = items.size
}
