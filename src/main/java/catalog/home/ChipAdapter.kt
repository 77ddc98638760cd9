/*
 * Renders subcategory items as Material chips and reports a tap as a category id paired with a tag
 * id, or with null when the tapped chip is already active. Selection is shown through the chip's
 * isActivated flag taken from item.selected, not through its checkable state. DiffUtil matches
 * chips by id and returns payload 11 whenever the selected flag differs.
 */
package catalog.home

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import catalog.CatalogContent.SubcategoryItem
import com.google.android.material.chip.Chip

internal class ChipAdapter(
    private val onChipClickListener: (categoryId: Int, tagId: Int?) -> Unit
) : ListAdapter<SubcategoryItem, ChipAdapter.ChipViewHolder>(DIFF_CALLBACK) {

    override fun onBindViewHolder(holder: ChipViewHolder, position: Int) =
        holder.bind(getItem(position))

    override fun onBindViewHolder(holder: ChipViewHolder, position: Int, payloads: MutableList<Any>) {
        // With payload 11 last, the activated state is set first. The super call still follows,
        // and its default runs the two-argument bind, which sets the text, state and listener
        // again.
        if (payloads.isNotEmpty() &&
            payloads.last() == 11
        ) {
            holder.setChecked(getItem(position).selected)
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    /**
     * Turning off isCheckable stops a tap from toggling the chip on its own, so its state changes
     * only through bind or setChecked.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChipViewHolder =
        ChipViewHolder(
            Chip(parent.context).apply { isCheckable = false },
            onChipClickListener
        )

    class ChipViewHolder(
        private val chip: Chip,
        private val onChipClickListener: (categoryId: Int, tagId: Int?) -> Unit
    ) : RecyclerView.ViewHolder(chip) {

        fun bind(tag: SubcategoryItem) {
            chip.text = tag.title
            setChecked(tag.selected)
            chip.setOnClickListener { onChipClicked(tag) }
        }

        private fun onChipClicked(tag: SubcategoryItem) {
            // Reads the activated state at tap time. Tapping an inactive chip with categoryId 4
            // and id 7 reports (4, 7); tapping it again while active reports (4, null).
            if (chip.isActivated.not()) {
                onChipClickListener(tag.categoryId, tag.id)
            } else {
                onChipClickListener(tag.categoryId, null)
            }
        }

        fun setChecked(checked: Boolean) {
            chip.isActivated = checked
        }
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<SubcategoryItem>() {
            // Matching by id keeps a chip's holder when only its selection changes.
            override fun areItemsTheSame(oldItem: SubcategoryItem, newItem: SubcategoryItem): Boolean =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: SubcategoryItem, newItem: SubcategoryItem): Boolean =
                oldItem == newItem

            // 11 is the payload that only updates the checked state
            override fun getChangePayload(oldItem: SubcategoryItem, newItem: SubcategoryItem): Any? =
                if (oldItem.selected != newItem.selected) 11
                else super.getChangePayload(oldItem, newItem)
        }
    }
}
