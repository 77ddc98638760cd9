package money

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/** Sums in roubles as the app shows them: "1 250 ₽", "99,5 ₽". */
object MoneyFormatter {

    private val symbols = DecimalFormatSymbols(Locale("ru")).apply {
        groupingSeparator = '\u00A0'
        decimalSeparator = ','
    }

    private fun amount(value: Number): String = DecimalFormat("#,##0.##", symbols).format(value.toDouble())

    fun format(value: Number): String = "${amount(value)}\u00A0₽"

    fun formatPrice(price: Number?): String = format(price ?: 0)

    fun formatFloat(price: Float): String = format(price)

    fun formatDouble(price: Double): String = format(price)

    fun formatDiscount(discount: Number): String = "−${format(discount)}"

    /** Free delivery (no price or zero) reads "Бесплатно". */
    fun formatDeliveryPrice(price: Number?): String =
        if (price == null || price.toDouble() == 0.0) "Бесплатно" else format(price)

    /** The change to bring, "с 1 000 ₽". */
    fun formatChange(change: Number): String = "с ${format(change)}"
}
