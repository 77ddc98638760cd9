package orders

import android.content.Context
import model.Order
import ru.obterel.android.R

/** Texts and icons of an order's status in the home list of current orders. */
object OrderStatusHelper {

    fun describe(context: Context, order: Order): CharSequence =
        context.getString(R.string.order_number, order.number ?: order.id.toString())

    /** Every known status shows the notification icon; no status, no icon. */
    fun iconRes(status: String?): Int? = status?.let { R.drawable.ic_notification }
}
