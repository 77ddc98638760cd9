/*
 * Counts whole calendar days between two moments. Both are truncated to midnight in one zone, then
 * stepped a day at a time until they meet; the count is negative when to is earlier.
 */
package utils

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/** Calendar days from one moment to another, counted in the given time zone. */
object TimeDiffCalculator {

    fun diff(from: Date, to: Date, timeZone: String?): Long {
        // A null id uses the device's default zone.
        val zone = timeZone?.let(TimeZone::getTimeZone) ?: TimeZone.getDefault()
        fun dayStart(date: Date) = Calendar.getInstance(zone).apply {
            time = date
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val start = dayStart(from)
        val end = dayStart(to)
        var days = 0L
        if (start.before(end)) {
            // Stepping the calendar, rather than dividing milliseconds, still counts a 23- or
            // 25-hour daylight-saving day as one. Example: 23:50 to 00:10 the next day gives 1.
            while (start.before(end)) { start.add(Calendar.DAY_OF_MONTH, 1); days++ }
        } else {
            // This counts down for a to before from. Moments on the same day skip both loops and
            // give 0.
            while (end.before(start)) { end.add(Calendar.DAY_OF_MONTH, 1); days-- }
        }
        return days
    }
}
