package entity

/** Working hours of one [day] (1 is Monday): from [begin] to [end]. */
data class WorkingHours(val day: Int, val begin: String?, val end: String?, val beginFullHours: String?)

/** A region of a city with its centre. */
data class Region(val name: String?, val latitude: Double?, val longitude: Double?)
