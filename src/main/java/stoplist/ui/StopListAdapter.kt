/*
 * Shows stop-list products in a RecyclerView. submitList sorts the incoming items by new quantity
 * before the DiffUtil pass. onCreateViewHolder inflates each row and, on screens 320 dp wide or
 * less, rewires its ConstraintLayout constraints. ViewHolder.bind fills in the image, title and a
 * styled quantity line. Rows are matched by id and redrawn when any field of the data class
 * differs.
 */
package stoplist.ui

import helpers.AddressUtils
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ru.obterel.android.R
import ru.obterel.android.databinding.ItemStopListProductBinding
import stoplist.ui.StopListNewDialog.StopListItem

class StopListAdapter(private val screenWidthDp: Int) : ListAdapter<StopListItem, StopListAdapter.ViewHolder>(
        object : DiffUtil.ItemCallback<StopListItem>() {
            override fun areItemsTheSame(oldItem: StopListItem, newItem: StopListItem): Boolean =
                    oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: StopListItem, newItem: StopListItem): Boolean =
                    oldItem == newItem
        }
) {

    class ViewHolder(val binding: ItemStopListProductBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: StopListItem) = with(binding) {
            AddressUtils.loadImage(imageProduct, item.image)
            tvTitleProduct.text = item.title
            setQuantityText(tvChangedQuantity, item.oldQuantity, item.newQuantity)
        }

        /**
         * A new quantity of zero shows only the stop-list string. Otherwise the old quantity is
         * greyed and struck through, then a space, then the unstyled new quantity. For example,
         * old 5 and new 2 give the formatted old-quantity text with both spans, then " ", then the
         * formatted new-quantity text.
         */
        fun setQuantityText(textView: TextView, oldQuantity: Int, newQuantity: Int) {
            if (newQuantity == 0) {
                textView.text = textView.context.getString(R.string.stopList_item_isStopList)
            } else {
                val spannableString = SpannableStringBuilder().apply {
                    val oldQuantityColor = ContextCompat.getColor(textView.context, R.color.greyDark)
                    val oldQuantityForegroundSpan = ForegroundColorSpan(oldQuantityColor)
                    val oldQuantityStrikeThroughSpan = StrikethroughSpan()
                    // The builder is still empty here, so startIndex is 0 and the spans cover
                    // exactly the old-quantity text. SPAN_INCLUSIVE_EXCLUSIVE keeps the space and
                    // the new quantity appended after it out of the spans.
                    val startIndex = length
                    append(textView.context.getString(R.string.stopList_item_oldQuantity, oldQuantity))
                    setSpan(oldQuantityStrikeThroughSpan, startIndex, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    setSpan(oldQuantityForegroundSpan, startIndex, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    append(" ")
                    append(textView.context.getString(R.string.stopList_item_newQuantity, newQuantity))
                }.let { SpannedString(it) }
                textView.setText(spannableString, TextView.BufferType.SPANNABLE)
            }
        }
    }

    override fun submitList(list: List<StopListItem>?) {
        // Every list is shown in ascending newQuantity order, so items with zero quantity come
        // first. sortedWith is stable, so equal quantities keep their input order, and a null list
        // passes through as null.
        super.submitList(list?.sortedWith(compareBy { it.newQuantity }))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemStopListProductBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
        )
        // On narrow screens the quantity label moves below the product title
        if (screenWidthDp <= 320) {
            with(binding.tvChangedQuantity) {
                // The label is detached from the title's top and from the parent's end. It is then
                // placed after the image and below the title.
                val params = layoutParams as ConstraintLayout.LayoutParams
                params.topToTop = ConstraintLayout.LayoutParams.UNSET
                params.endToEnd = ConstraintLayout.LayoutParams.UNSET
                params.startToEnd = binding.imageProduct.id
                params.topToBottom = binding.tvTitleProduct.id
                // The label reuses the title's start margin so both start edges line up, and half
                // of that margin becomes the gap under the title. For example, a 16 px margin
                // gives a topMargin of 8; non-margin params give 0.
                val titleProductMarginStart = with(binding.tvTitleProduct.layoutParams) {
                    if (this is ViewGroup.MarginLayoutParams) {
                        marginStart
                    } else {
                        0
                    }
                }
                params.marginStart = titleProductMarginStart
                params.topMargin = titleProductMarginStart / 2
                // Assigning layoutParams back applies the changed constraints to the view.
                layoutParams = params
            }
            with(binding.tvTitleProduct) {
                val params = layoutParams as ConstraintLayout.LayoutParams
                // The title no longer ends at the label, so it stretches to the parent's end.
                params.endToStart = ConstraintLayout.LayoutParams.UNSET
                params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams = params
            }
        }
        return ViewHolder(binding)
    }
}
