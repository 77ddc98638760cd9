/*
 * Shows category tabs as text views built in code, with list updates diffed by category id. The
 * selected index is kept in the adapter, not in the items, so setSelected redraws only the old and
 * new tabs and records whether the selection moved forward or back. A tap reads the holder's
 * current position, selects it, then passes the bound category's id and name to the callback.
 */
package adapters

import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import catalog.CatalogContent
import extensions.dp

/**
 * The category tabs of the home catalog. A tap selects the tab, then reports its category id and
 * name. [scrollDirection] tells which way the last change of selection went.
 */
class CategoryAdapter(
    private val onCategoryClick: (categoryId: Int, title: String) -> Unit,
) : ListAdapter<CatalogContent.CategoryHeader, CategoryAdapter.CategoryViewHolder>(DIFF_CALLBACK) {

    enum class Direction { NEXT, PREVIOUS }

    var selectedIndex: Int = 0
        private set

    var scrollDirection: Direction = Direction.NEXT
        private set

    /** The selected tab's category id, or -1 while there are no tabs. */
    val selectedId: Int
        get() = currentList.getOrNull(selectedIndex)?.categoryId ?: -1

    fun setSelected(index: Int) {
        // Selecting the current tab again does nothing and keeps the direction from the last real
        // change.
        if (index == selectedIndex) return
        // Moving from 2 to 5 gives NEXT, and from 5 to 2 gives PREVIOUS.
        scrollDirection = if (index > selectedIndex) Direction.NEXT else Direction.PREVIOUS
        val old = selectedIndex
        selectedIndex = index
        // Both rows are notified so the old tab loses bold and the new one gains it; the index is
        // used as given.
        notifyItemChanged(old)
        notifyItemChanged(index)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder =
        CategoryViewHolder(
            TextView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                )
                setPadding(12.dp, 8.dp, 12.dp, 8.dp)
            },
        )

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = getItem(position)
        with(holder.view) {
            text = category.name
            // isSelected and the typeface are set on every bind because tab views are recycled.
            isSelected = position == selectedIndex
            typeface = if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            setOnClickListener {
                // The position is read at tap time because the bound position can change after
                // list updates; NO_POSITION means the holder no longer has an adapter position,
                // and the tap is ignored.
                val index = holder.bindingAdapterPosition
                if (index == RecyclerView.NO_POSITION) return@setOnClickListener
                setSelected(index)
                onCategoryClick(category.categoryId, category.name)
            }
        }
    }

    class CategoryViewHolder(val view: TextView) : RecyclerView.ViewHolder(view)

    private companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CatalogContent.CategoryHeader>() {
            // Rows with the same category id count as the same tab, so a renamed tab is updated in
            // place.
            override fun areItemsTheSame(
                oldItem: CatalogContent.CategoryHeader,
                newItem: CatalogContent.CategoryHeader,
            ): Boolean = oldItem.categoryId == newItem.categoryId

            override fun areContentsTheSame(
                oldItem: CatalogContent.CategoryHeader,
                newItem: CatalogContent.CategoryHeader,
            ): Boolean = oldItem == newItem
        }
    }
}
