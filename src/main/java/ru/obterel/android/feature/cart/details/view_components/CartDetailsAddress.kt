/*
 * A vertical LinearLayout over the checkout address layout, driven in two directions. setupState
 * pushes a State into the views, and setOnChangeAddressInfo reports each field edit to a listener.
 * The presenter answers each edit with a new State, so setupState skips fields whose text already
 * matches and avoids resetting what is being typed. The flat group hides whenever the
 * private-house box is ticked, whether by the user or by a state.
 */
package ru.obterel.android.feature.cart.details.view_components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.isVisible
import ru.obterel.android.R
import ru.obterel.android.databinding.ViewCartDetailsAddressBinding
import ru.obterel.android.view.component.design_system.GoulashInputLayout

/**
 * The checkout's address block: the address with its change button and, for delivery, the
 * flat, entrance, floor, intercom, comment and private-house fields.
 */
class CartDetailsAddress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    /**
     * One callback per editable field, each receiving the field's full current text.
     */
    interface OnChangeAddressInfoListener {
        fun onFlatChanged(flat: String)
        fun onEntranceChanged(entrance: String)
        fun onFloorChanged(floor: String)
        fun onIntercomChanged(intercom: String)
        fun onPrivateHouseChanged(isPrivateHouse: Boolean)
        fun onCommentChanged(comment: String)
    }

    /**
     * A null address shows the empty-address text; null fields show as empty inputs.
     */
    data class State(
        val address: String?,
        val isDelivery: Boolean,
        val flat: String? = null,
        val entrance: String? = null,
        val floor: String? = null,
        val intercom: String? = null,
        val comment: String? = null,
        val isPrivateHouse: Boolean = false,
    )

    private val binding = ViewCartDetailsAddressBinding.inflate(LayoutInflater.from(context), this)

    init {
        orientation = VERTICAL
    }

    /**
     * When setupState changes a field, that field's listener fires. The presenter then sends back
     * a State with the same text, which setTextIfChanged skips, so the round trip stops after one
     * pass.
     */
    fun setOnChangeAddressInfo(listener: OnChangeAddressInfoListener) = with(binding) {
        ilFlat.addTextChangedAction { listener.onFlatChanged(it.toString()) }
        ilEntrance.addTextChangedAction { listener.onEntranceChanged(it.toString()) }
        ilFloor.addTextChangedAction { listener.onFloorChanged(it.toString()) }
        ilIntercom.addTextChangedAction { listener.onIntercomChanged(it.toString()) }
        ilComment.addTextChangedAction { listener.onCommentChanged(it.toString()) }
        cbPrivateHouse.setOnCheckedChangeListener { _, isChecked ->
            flatGroup.isVisible = !isChecked
            listener.onPrivateHouseChanged(isChecked)
        }
    }

    fun setOnChangeAddressBtnClickListener(listener: (View) -> Unit) {
        binding.btnChangeAddress.setOnClickListener(listener)
    }

    /** Fields already showing the state's text are left alone, so typing keeps its cursor. */
    fun setupState(state: State) = with(binding) {
        tvTitle.setText(if (state.isDelivery) R.string.delivery_type_delivery else R.string.delivery_type_self)
        tvAddress.text = state.address ?: context.getString(R.string.cart_details_address_empty)
        tvAddress.isVisible = state.isDelivery
        // Resets the address colour on each state, which ends the error colour.
        tvAddress.setTextColor(tvTitle.currentTextColor)
        deliveryDetails.isVisible = state.isDelivery
        ilFlat.setTextIfChanged(state.flat)
        ilEntrance.setTextIfChanged(state.entrance)
        ilFloor.setTextIfChanged(state.floor)
        ilIntercom.setTextIfChanged(state.intercom)
        ilComment.setTextIfChanged(state.comment)
        // Changing isChecked fires the checkbox listener, which reports the same value back
        // through onPrivateHouseChanged.
        cbPrivateHouse.isChecked = state.isPrivateHouse
        flatGroup.isVisible = !state.isPrivateHouse
    }

    private fun GoulashInputLayout.setTextIfChanged(value: String?) {
        // null and "" count as equal, so a null state value leaves an empty field untouched.
        if (text.toString() != value.orEmpty()) setText(value)
    }

    /**
     * Lasts until the next setupState resets the colour.
     */
    fun showAddressWithErrorState() {
        binding.tvAddress.setTextColor(context.getColor(R.color.colorPrimary))
    }
}
