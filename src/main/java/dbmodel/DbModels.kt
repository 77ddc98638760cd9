package dbmodel

/** Rows of the location cache's lists: a city's regions and working hours. */
data class DbRegion(val name: String?, val latitude: Double?, val longitude: Double?)

data class DbWorkingHours(val day: Int, val begin: String?, val end: String?, val beginFullHours: String?)
