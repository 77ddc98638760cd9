/*
 * Shows payment items in a RecyclerView. Callers hand a new list to setData, and the ListAdapter
 * diffs it against the old one. Each row binds its name, icon, tint, selection state and click
 * handling from its PaymentItem. Each created row also gets a ripple background, and clicks go
 * straight to the constructor's callback.
 */
package paymenttype

import android.content.res.ColorStateList
import android.graphics.drawable.RippleDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import payment.PaymentItem
import ru.obterel.android.R
import ru.obterel.android.databinding.ItemCartDetailsPaymentTypeBinding

class PaymentTypeAdapter(
    private val onClickPaymentType: (PaymentItem) -> Unit,
) : ListAdapter<PaymentItem, PaymentTypeAdapter.PaymentTypeViewHolder>(object : DiffUtil.ItemCallback<PaymentItem>() {
    /**
     * Item identity is full equality. An item whose fields change therefore counts as a different
     * item, so DiffUtil removes the old row and inserts a new one instead of rebinding it in
     * place.
     */
    override fun areItemsTheSame(oldItem: PaymentItem, newItem: PaymentItem): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: PaymentItem, newItem: PaymentItem): Boolean {
        return oldItem == newItem
    }

}) {

    fun setData(items: List<PaymentItem>) = submitList(items)

    override fun onBindViewHolder(holder: PaymentTypeViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentTypeViewHolder {
        return PaymentTypeViewHolder(ItemCartDetailsPaymentTypeBinding.inflate(LayoutInflater.from(parent.context), parent, false)).apply {
            applyRipple(binding.root)
        }
    }

    inner class PaymentTypeViewHolder(val binding: ItemCartDetailsPaymentTypeBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: PaymentItem) {
            with(binding) {
                tvName.text = item.getName(root.context)
                // An iconRes of 0 is not a valid resource id, so the row falls back to the
                // placeholder drawable.
                if (item.iconRes == 0) {
                    ivIcon.setImageResource(R.drawable.place_payment)
                } else {
                    ivIcon.setImageResource(item.iconRes)
                }
                if (item.isHighlighted) {
                    ImageViewCompat.setImageTintList(ivIcon, ContextCompat.getColorStateList(root.context, R.color.ink_carrot))
                } else {
                    // The tint is cleared explicitly because holders are reused; without this, a
                    // recycled row would keep the highlight tint of an earlier item.
                    ImageViewCompat.setImageTintList(ivIcon, null)
                }
                root.setOnClickListener {
                    onClickPaymentType.invoke(item)
                }
                root.isSelected = item.isSelected
            }
        }

    }

    // With a null mask, the ripple is clipped to the selector drawable. This runs once per created
    // holder, not once per bind.
    fun applyRipple(view: View) {
        val rippleElement =
            ContextCompat.getDrawable(view.context, R.drawable.bg_cart_details_selector)
        val rippleColor = ContextCompat.getColor(view.context, R.color.ink_hit)
        val rippleColorStateList = ColorStateList.valueOf(rippleColor)
        val rippleDrawable = RippleDrawable(rippleColorStateList, rippleElement, null)
        view.background = rippleDrawable
    }
}
