package timeformat

import android.text.format.DateUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object TimeFormatter {
    /** The clock time [minutes] from now in [timeZone] (an id like "Europe/Moscow"), as HH:mm. */
    fun formatTime(minutes: Int, timeZone: String): String =
        SimpleDateFormat("HH:mm", Locale.getDefault())
            .apply { this.timeZone = TimeZone.getTimeZone(timeZone) }
            .format(Date(System.currentTimeMillis() + minutes * DateUtils.MINUTE_IN_MILLIS))
}
