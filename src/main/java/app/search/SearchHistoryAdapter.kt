/*
 * Shows query strings in a RecyclerView. ListAdapter diffs each submitted list against the
 * previous one, and each row passes its string to removeItem when its cancel view is tapped, or to
 * onItemClick when the row is tapped.
 */
package app.search

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import ru.obterel.android.databinding.ListItemSearchDishHistoryBinding

class SearchHistoryAdapter(
    val removeItem: (String) -> Unit,
    val onItemClick: (String) -> Unit
) : ListAdapter<String, SearchHistoryAdapter.SearchHistoryViewHolder>(object : DiffUtil.ItemCallback<String>() {
    /**
     * A string is both its identity and its content, so two equal strings count as the same item.
     */
    override fun areItemsTheSame(oldItem: String, newItem: String): Boolean = oldItem == newItem
    override fun areContentsTheSame(oldItem: String, newItem: String): Boolean = oldItem == newItem
}) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchHistoryViewHolder =
        SearchHistoryViewHolder(
            ListItemSearchDishHistoryBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            removeItem,
            onItemClick
        )

    override fun onBindViewHolder(holder: SearchHistoryViewHolder, position: Int) {
        // getItem reads from the list most recently submitted to the adapter.
        holder.bind(getItem(position))
    }

    class SearchHistoryViewHolder(
        val binding: ListItemSearchDishHistoryBinding,
        val removeItem: (String) -> Unit,
        val onItemClick: (String) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Listeners are set again on every bind because holders are recycled. Each lambda captures
         * the current item, so a reused row reports its new string, not the old one.
         */
        fun bind(item: String) = with(binding) {
            title.text = item
            cancel.setOnClickListener { removeItem(item) }
            root.setOnClickListener { onItemClick(item) }
        }
    }
}
