/*
 * Flattens groups of additional products into one row per option. Taps on minus and plus are
 * reported as events carrying the group id and option id. The adapter never changes a count
 * itself; new counts arrive only through setItems.
 */
package cartadditional

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import model.CartProduct
import model.ProductOption
import ru.obterel.android.databinding.ItemCartAdditionalBinding
import ru.obterel.android.feature.cart.delivery.dialog.additional.CartAdditionalEvent

/** One row per option of each group, with its count and the buttons that change it. */
class CartAdditionalAdapter(
    private val onEvent: (CartAdditionalEvent) -> Unit,
) : RecyclerView.Adapter<CartAdditionalAdapter.ViewHolder>() {

    class ViewHolder(val binding: ItemCartAdditionalBinding) : RecyclerView.ViewHolder(binding.root)

    private var rows: List<Pair<CartProduct, ProductOption>> = emptyList()

    fun setItems(items: List<CartProduct>) {
        /**
         * Each row pairs an option with its product so binding can read groupId. Two products with
         * 2 and 3 options give five rows.
         */
        rows = items.flatMap { product -> product.options.map { product to it } }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemCartAdditionalBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = with(holder.binding) {
        val (product, option) = rows[position]
        name.text = option.name
        count.text = option.count.toString()
        // Minus is disabled at count 0, so no decrement is sent below zero. Plus follows the
        // option's own isEnabled flag.
        minus.isEnabled = option.count > 0
        plus.isEnabled = option.isEnabled
        // Listeners are set again on every bind because holders are reused for other rows.
        minus.setOnClickListener { onEvent(CartAdditionalEvent.Decrement(product.groupId, option.optionId)) }
        plus.setOnClickListener { onEvent(CartAdditionalEvent.Increment(product.groupId, option.optionId)) }
    }

    override fun getItemCount() = rows.size
}
