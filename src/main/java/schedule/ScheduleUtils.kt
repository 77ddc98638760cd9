package schedule

import java.util.Calendar

/** Working-hours labels name days by short Russian names, Monday first: "Пн", "Пн–Пт". */
object ScheduleUtils {
    private val days = listOf("Пн", "Вт", "Ср", "Чт", "Пт", "Сб", "Вс")

    fun currentDay(): String = days[(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7]

    /** Whether [label], one day or a range of days, includes [day]. */
    fun covers(label: String?, day: String): Boolean {
        val bounds = label?.split('–', '-')?.map { days.indexOf(it.trim()) } ?: return false
        return days.indexOf(day) in bounds.first()..bounds.last() && bounds.first() >= 0
    }
}
