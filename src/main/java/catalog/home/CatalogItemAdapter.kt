/*
 * Shows catalog items in a RecyclerView, inflating one row binding per holder and handing every
 * holder the same action callback. DiffUtil matches rows by id and compares them with CatalogItem
 * equality. When an item has changed, it returns payload 245, which the three-argument bind turns
 * into a full rebind.
 */
package catalog.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import catalog.CatalogContent.CatalogItem
import ru.obterel.android.databinding.ListItemCatalogNewBinding

internal class CatalogItemAdapter(
    private val onItemAction: (CatalogAdapter.CatalogAction) -> Unit
) : ListAdapter<CatalogItem, CatalogViewHolder>(DIFF_CALLBACK) {

    override fun onBindViewHolder(holder: CatalogViewHolder, position: Int) =
        holder.bind(getItem(position))

    override fun onBindViewHolder(holder: CatalogViewHolder, position: Int, payloads: MutableList<Any>) {
        // Only the last payload is checked. Any other payload list goes to the base adapter, whose
        // default implementation calls the two-argument bind, so that path also rebinds the whole
        // row.
        if (payloads.isNotEmpty() && payloads.last() == 245) {
            holder.bind(getItem(position))
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CatalogViewHolder =
        CatalogViewHolder(
            binding = ListItemCatalogNewBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            onAction = onItemAction
        )

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CatalogItem>() {
            // Matching by id lets an edited item keep its row and be updated in place rather than
            // removed and inserted.
            override fun areItemsTheSame(oldItem: CatalogItem, newItem: CatalogItem): Boolean =
                oldItem.id == newItem.id

            // Relies on CatalogItem's equals, so any field that differs makes DiffUtil report a
            // change.
            override fun areContentsTheSame(oldItem: CatalogItem, newItem: CatalogItem): Boolean =
                oldItem == newItem

            // 245 is the payload that makes the holder rebind the changed item
            override fun getChangePayload(oldItem: CatalogItem, newItem: CatalogItem): Any? =
                if (oldItem != newItem) 245 else super.getChangePayload(oldItem, newItem)
        }
    }
}
