/*
 * Draws a CartItem row for the cart list and takes no other item type. Binding fills in the image,
 * the name, the modifier names, the line price and the count. It wires plus and minus to the
 * Listener with the modifiers as SelectedModifier, and the row tap with them as CartItemModifier,
 * each call carrying the item id.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import helpers.AddressUtils
import model.CartItem
import modifier.CartItemModifier
import modifiers.SelectedModifier
import money.MoneyFormatter
import ru.obterel.android.databinding.ItemCartProductBinding

/** A cart position with its modifiers, price and the count buttons; a tap on it opens the product. */
class CartItemDelegate(private val listener: Listener) : AdapterDelegate() {

    interface Listener {
        fun onPlusClick(itemId: Int, mods: List<SelectedModifier>)
        fun onMinusClick(itemId: Int, mods: List<SelectedModifier>)
        fun onModifyClick(itemId: Int, mods: List<CartItemModifier>)
    }

    class ViewHolder(val binding: ItemCartProductBinding) : RecyclerView.ViewHolder(binding.root)

    override fun isForItem(item: Any) = item is CartItem

    override fun onCreateViewHolder(parent: ViewGroup) =
        ViewHolder(ItemCartProductBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(item: Any, holder: RecyclerView.ViewHolder) = with((holder as ViewHolder).binding) {
        item as CartItem
        // Built once per bind and captured by both the plus and minus listeners; each modifier
        // amount is narrowed with toInt.
        val selected = item.modifiers.map { SelectedModifier(it.id, it.amount.toInt(), it.groupId) }
        AddressUtils.loadImage(image, item.image)
        name.text = item.name
        // Modifiers with a null name are left out of the line.
        modifiers.text = item.modifiers.mapNotNull { it.name }.joinToString(", ")
        // Set both ways because rows are recycled; with no named modifiers the line is hidden.
        modifiers.isVisible = modifiers.text.isNotEmpty()
        // Shows the line total, not the unit price: a price of 150 with quantity 2 shows the
        // formatted 300.
        price.text = MoneyFormatter.formatPrice(item.price * item.quantity)
        count.text = item.quantity.toInt().toString()
        plus.setOnClickListener { listener.onPlusClick(item.id, selected) }
        minus.setOnClickListener { listener.onMinusClick(item.id, selected) }
        // The list for this callback is built when the row is tapped, not reused from selected.
        root.setOnClickListener {
            listener.onModifyClick(item.id, item.modifiers.map { CartItemModifier(it.id, it.amount.toInt(), it.groupId) })
        }
    }
}
