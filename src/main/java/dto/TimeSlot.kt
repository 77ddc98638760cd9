package dto

/**
 * Delivery time slots and the courier's way of travel.
 */
data class TimeSlot(
    val interval: Int?,
    val characteristics: List<Interval>?,
    val detail: List<Interval>?,
    val days: Int?,
    val transport: String?
) {
    data class Interval(
        val begin: String?,
        val end: String?,
        val title: String?,
        val tag: String?,
        val reserve: Boolean?
    )
}
