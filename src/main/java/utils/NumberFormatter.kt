/*
 * Formats an Int in groups of three digits split by a no-break space, so 12500 becomes "12 500"
 * and -1234 becomes "-1 234".
 */
package utils

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/** Whole numbers with thin grouping: 12 500. */
object NumberFormatter {
    private val format = DecimalFormat("#,##0", DecimalFormatSymbols(Locale("ru")).apply { groupingSeparator = '\u00A0' })

    fun format(value: Int): String = format.format(value)
}
