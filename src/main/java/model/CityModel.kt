package model

/** A city as a list to choose from shows it. */
data class CityModel(val id: Int, val city: String?, val isEnabled: Boolean)
