package deliveryinfo

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import model.Delivery
import ru.obterel.android.R

/**
 * The home header's delivery line: how the order comes ([deliveryType], none chosen yet when
 * null) and when ([deliveryTime], as soon as possible when null).
 */
class DeliveryInfoHelper(
    val deliveryType: Delivery.DeliveryType?,
    val deliveryTime: String?,
) {

    fun title(context: Context): CharSequence {
        val type = when (deliveryType) {
            null, Delivery.DeliveryType.UNDEFINED -> return context.getString(R.string.delivery_info_choose)
            Delivery.DeliveryType.DELIVERY -> context.getString(R.string.delivery_info_delivery)
            else -> context.getString(R.string.delivery_info_self)
        }
        return "$type · ${deliveryTime ?: context.getString(R.string.delivery_info_asap)}"
    }

    fun icon(context: Context): Drawable? = AppCompatResources.getDrawable(context, R.drawable.ic_delivery_time)
}
