package deliveryterms

import android.content.Context
import model.PriceTime
import money.MoneyFormatter
import ru.obterel.android.R
import terms.Term

/** The delivery conditions of a zone, from its price and time. */
class DeliveryTermsMapper {

    /** The least order sum of the zone, when it has one. */
    fun mapTerms(priceTime: PriceTime): List<Term> =
        listOfNotNull(priceTime.temp_price?.takeIf { it > 0 }?.let { Term(Term.Type.MIN_ORDER, it) })

    /** The bubble's second line: the delivery price, or free delivery. */
    fun formatTerms(context: Context, priceTime: PriceTime): String {
        val price = priceTime.price ?: 0.0
        return if (price > 0) {
            context.getString(R.string.address_delivery_price, MoneyFormatter.format(price))
        } else {
            context.getString(R.string.address_delivery_free)
        }
    }
}
