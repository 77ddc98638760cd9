/*
 * Builds one weighted tab per item from ItemDeliveryTypeBinding. Each call to setItems replaces
 * all tabs and marks the tab whose type equals the selected type. Clicks report the tab's type
 * through the listener; the selection does not change until setItems runs again.
 */
package ru.obterel.android.view.component.design_system

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import model.Delivery.DeliveryType
import ru.obterel.android.databinding.ItemDeliveryTypeBinding

/** One tab per delivery way; the tab of the chosen way is selected. */
class GoulashDeliveryTypeSelector @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    class Item(val title: String, val text: String?, val type: DeliveryType)

    /**
     * Does nothing until a listener is set.
     */
    private var onClick: (DeliveryType) -> Unit = {}

    init {
        orientation = HORIZONTAL
    }

    fun setOnDeliveryTypeClickListener(listener: (DeliveryType) -> Unit) {
        onClick = listener
    }

    fun setItems(items: List<Item>, selected: DeliveryType) {
        // Old tabs are removed first, so repeated calls do not stack tabs.
        removeAllViews()
        items.forEach { item ->
            val binding = ItemDeliveryTypeBinding.inflate(LayoutInflater.from(context), this, false)
            binding.title.text = item.title
            binding.text.text = item.text
            // More than one tab can be marked when items share a type; none is marked when no item
            // has the selected type.
            binding.root.isSelected = item.type == selected
            // The listener is read at click time, so one set after setItems still receives clicks.
            binding.root.setOnClickListener { onClick(item.type) }
            // Zero width with weight 1 gives every tab the same width.
            addView(binding.root, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}
