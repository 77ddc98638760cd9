/*
 * A self-inflating row that exposes its time text, hint text, checked state and change button
 * through properties and two setters, so callers never touch the binding.
 */
package ru.obterel.android.feature.cart.details.view_components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.isVisible
import ru.obterel.android.databinding.ViewCartDetailsTimeSlotBinding

/** A delivery time option: its time (or the hint while it has none), checked when chosen. */
class CartDetailsTimeSlot @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    /**
     * The two-argument inflate attaches the layout's views straight under this LinearLayout.
     */
    private val binding = ViewCartDetailsTimeSlotBinding.inflate(LayoutInflater.from(context), this)

    var text: CharSequence?
        get() = binding.tvTime.text
        set(value) {
            binding.tvTime.text = value
        }

    var hint: CharSequence?
        get() = binding.tvHint.text
        set(value) {
            binding.tvHint.text = value
        }

    /**
     * Checked is the view's own selected state, so setSelected from anywhere else changes it too.
     */
    var isChecked: Boolean
        get() = isSelected
        set(value) {
            isSelected = value
        }

    fun setChangeBtnVisible(isVisible: Boolean) {
        // False makes the button GONE, not INVISIBLE.
        binding.btnChange.isVisible = isVisible
    }

    fun setOnChangeBtnClickListener(listener: (View) -> Unit) {
        binding.btnChange.setOnClickListener(listener)
    }
}
