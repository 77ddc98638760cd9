package app.promo.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.promo.model.PromoItem
import money.MoneyFormatter
import ru.obterel.android.databinding.ListItemPromoTypeDishBinding
import ru.obterel.android.databinding.ListItemPromoTypeGiftDefaultBinding
import ru.obterel.android.databinding.ListItemPromoTypeGiftMultiplyBinding
import ru.obterel.android.databinding.ListItemPromoTypeGiftSingleBinding

/** A row of the promo list; [updateQuantity] rebinds what a change of quantity, price or title touches. */
abstract class PromoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(item: PromoItem)

    open fun updateQuantity(item: PromoItem) = bind(item)
}

/** A dish of the promo event, with its price. */
class DishViewHolder(private val binding: ListItemPromoTypeDishBinding) : PromoViewHolder(binding.root) {
    override fun bind(item: PromoItem) {
        binding.title.text = item.title
        binding.price.text = MoneyFormatter.formatPrice(item.price)
    }
}

/** The gift the promo event gives, with no choice. */
class GiftDefaultViewHolder(private val binding: ListItemPromoTypeGiftDefaultBinding) : PromoViewHolder(binding.root) {
    override fun bind(item: PromoItem) {
        binding.title.text = item.title
    }
}

/** A gift that can be taken several times: its count with "−" and "+". */
class GiftMultiplyViewHolder(
    private val binding: ListItemPromoTypeGiftMultiplyBinding,
    private val onProductCountChange: (Int, Int) -> Unit,
) : PromoViewHolder(binding.root) {
    override fun bind(item: PromoItem) {
        binding.title.text = item.title
        binding.quantity.text = item.quantity.toString()
        binding.minus.setOnClickListener { if (item.quantity > 0) onProductCountChange(item.id, item.quantity - 1) }
        binding.plus.setOnClickListener { onProductCountChange(item.id, item.quantity + 1) }
    }
}

/** One gift among several: a tap chooses it. */
class GiftSingleViewHolder(
    private val binding: ListItemPromoTypeGiftSingleBinding,
    private val onProductCountChange: (Int, Int) -> Unit,
) : PromoViewHolder(binding.root) {
    override fun bind(item: PromoItem) {
        binding.title.text = item.title
        binding.title.isChecked = item.quantity > 0
        binding.title.setOnClickListener { onProductCountChange(item.id, 1) }
    }
}
