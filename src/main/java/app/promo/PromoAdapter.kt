/*
 * Shows a list of PromoItem rows, picking each row's holder and layout from one adapter-wide
 * PromoState rather than from the item itself. The caller sets that state with setState and feeds
 * items through ListAdapter's diffing, which uses DiffCallback. When only quantity, price or title
 * changes, the diff yields a payload, and the holder gets updateQuantity instead of a full bind.
 * Only the gift multiply and gift single holders get the onQuantityChange callback, so count
 * changes come back only from those rows.
 */
package app.promo

import app.promo.model.PromoItem
import app.promo.model.PromoState

import app.promo.holder.DishViewHolder
import app.promo.holder.GiftDefaultViewHolder
import app.promo.holder.GiftMultiplyViewHolder
import app.promo.holder.GiftSingleViewHolder
import app.promo.holder.PromoViewHolder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import ru.obterel.android.databinding.ListItemPromoTypeDishBinding
import ru.obterel.android.databinding.ListItemPromoTypeGiftDefaultBinding
import ru.obterel.android.databinding.ListItemPromoTypeGiftMultiplyBinding
import ru.obterel.android.databinding.ListItemPromoTypeGiftSingleBinding

internal class PromoAdapter(
    private val onQuantityChange: (Int, Int) -> Unit
) : ListAdapter<PromoItem, PromoViewHolder>(DiffCallback()) {
    /**
     * Shared by every row and Idle until setState is called; Idle maps to VIEW_TYPE_UNSUPPORTED,
     * which onCreateViewHolder serves through its fallback branch.
     */
    private var state: PromoState = PromoState.Idle

    companion object {
        private const val VIEW_TYPE_UNSUPPORTED = -1
        private const val VIEW_TYPE_DISH = 1
        private const val VIEW_TYPE_DISH_MULTI = 2
        private const val VIEW_TYPE_GIFT_MULTIPLE = 3
        private const val VIEW_TYPE_GIFT_DEFAULT = 4
        private const val VIEW_TYPE_GIFT_SINGLE = 5

        // Payload for a partial rebind when quantity, price or title changed
        private const val PAYLOAD_QUANTITY = 2333
    }

    /**
     * The position is ignored, so every row reports the same type; for example, with state
     * GiftSingle every position returns 5.
     */
    override fun getItemViewType(position: Int): Int {
        val viewType = when (state) {
            is PromoState.Idle -> VIEW_TYPE_UNSUPPORTED
            is PromoState.Dish -> VIEW_TYPE_DISH
            is PromoState.DishBundle -> VIEW_TYPE_DISH_MULTI
            is PromoState.GiftMultiply -> VIEW_TYPE_GIFT_MULTIPLE
            is PromoState.GiftDefault -> VIEW_TYPE_GIFT_DEFAULT
            is PromoState.GiftSingle -> VIEW_TYPE_GIFT_SINGLE
        }

        return viewType
    }

    override fun onBindViewHolder(
        holder: PromoViewHolder,
        position: Int
    ) {
        holder.bind(item = getItem(position))
    }

    override fun onBindViewHolder(
        holder: PromoViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Only the first payload is checked. Anything else goes to super, whose default calls the
        // two-argument onBindViewHolder and so does a full bind.
        if (payloads.firstOrNull() == PAYLOAD_QUANTITY) {
            holder.updateQuantity(item = getItem(position))
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PromoViewHolder =
        when (viewType) {
            // Plain dishes and dish bundles share one layout and holder, so the two view types
            // differ only for recycling.
            VIEW_TYPE_DISH, VIEW_TYPE_DISH_MULTI -> {
                DishViewHolder(
                    binding = ListItemPromoTypeDishBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
            VIEW_TYPE_GIFT_DEFAULT -> {
                GiftDefaultViewHolder(
                    binding = ListItemPromoTypeGiftDefaultBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
            // This and the single-gift holder are the only ones handed onQuantityChange.
            VIEW_TYPE_GIFT_MULTIPLE -> {
                GiftMultiplyViewHolder(
                    binding = ListItemPromoTypeGiftMultiplyBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    ),
                    onProductCountChange = onQuantityChange
                )
            }
            VIEW_TYPE_GIFT_SINGLE -> {
                GiftSingleViewHolder(
                    binding = ListItemPromoTypeGiftSingleBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    ),
                    onProductCountChange = onQuantityChange
                )
            }
            else -> {
                // Reached for VIEW_TYPE_UNSUPPORTED (state Idle) and any other unknown type, so a
                // holder is always returned.
                DishViewHolder(
                    binding = ListItemPromoTypeDishBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
        }

    fun setState(context: PromoState) {
        // Assigning triggers no notify call, so the new type applies only to rows created or
        // rebound afterwards; set it before submitting items.
        if (state != context) {
            state = context
        }
    }

    /**
     * Rows match by id; contents match by the item's equals.
     */
    class DiffCallback : DiffUtil.ItemCallback<PromoItem>() {
        override fun areItemsTheSame(
            oldItem: PromoItem,
            newItem: PromoItem
        ): Boolean =
            oldItem.id == newItem.id

        override fun areContentsTheSame(
            oldItem: PromoItem,
            newItem: PromoItem
        ): Boolean =
            oldItem == newItem

        /**
         * For example, a quantity change from 1 to 2 yields PAYLOAD_QUANTITY. If only other fields
         * differ, super returns null and the row gets a full rebind.
         */
        override fun getChangePayload(
            oldItem: PromoItem,
            newItem: PromoItem
        ): Any? =
            if (oldItem.quantity != newItem.quantity ||
                oldItem.price != newItem.price ||
                oldItem.title != newItem.title
            ) {
                PAYLOAD_QUANTITY
            } else {
                super.getChangePayload(oldItem, newItem)
            }
    }
}
