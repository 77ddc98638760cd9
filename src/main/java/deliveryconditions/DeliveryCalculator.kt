package deliveryconditions

import android.content.Context
import model.Cart
import money.MoneyFormatter
import ru.obterel.android.R

/**
 * The cart's delivery sums: the minimum order and free delivery. [pick] gives the nearest one the
 * total has not reached yet, [minimumAmount] what the cart button says about it.
 */
class DeliveryCalculator {

    data class Condition(val amount: Double, val isMinOrder: Boolean)

    /** [text] names what is left to add; [current] of [minimum] fills the button's progress. */
    data class MinimumAmount(val text: CharSequence?, val current: Float, val minimum: Float)

    fun calculate(cart: Cart): List<Condition> = listOfNotNull(
        cart.minOrderPrice?.let { Condition(it, true) },
        cart.freeDeliveryPrice?.let { Condition(it, false) },
    ).sortedBy { it.amount }

    fun pick(conditions: List<Condition>, totalAmount: Double): Condition? =
        conditions.firstOrNull { totalAmount < it.amount }

    fun minimumAmount(context: Context, condition: Condition?, totalAmount: Double): MinimumAmount {
        if (condition == null) return MinimumAmount(null, 0f, 0f)
        val left = MoneyFormatter.formatPrice((condition.amount - totalAmount).toFloat())
        val text = context.getString(
            if (condition.isMinOrder) R.string.cart_button_min_order else R.string.cart_button_free_delivery,
            left,
        )
        return MinimumAmount(text, totalAmount.toFloat(), condition.amount.toFloat())
    }
}
