/*
 * Formats dates with one of four fixed patterns or a caller's own, using Russian month names. Each
 * call builds a new SimpleDateFormat, so no formatter is shared between calls.
 */
package utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Dates and times in Russian, in the given time zone id or the device's. */
object DateFormatter {

    enum class Format(val pattern: String) {
        TIME_24H("HH:mm"),
        DATE_DAY_FULL_MONTH("d MMMM"),
        DATE_DAY_SHORT_MONTH_YEAR("d MMM yyyy"),
        DATE_BIRTHDAY("dd.MM.yyyy"),
    }

    fun format(format: Format, date: Date, timeZone: String? = null): String =
        formatWithPattern(format.pattern, date, timeZone)

    fun formatWithPattern(pattern: String, date: Date, timeZone: String? = null): String =
        SimpleDateFormat(pattern, Locale("ru")).apply {
            // With no zone id the formatter keeps the device's default zone. An unrecognised id
            // makes TimeZone.getTimeZone fall back to GMT.
            if (timeZone != null) this.timeZone = TimeZone.getTimeZone(timeZone)
        }.format(date)
}
