package dto

data class BadgeDto(val amount: Int)

data class LabelDto(val image: String?, val label: String?, val name: String?)

/** One line of a work-time table: a label (days) and the hours. */
data class ItemDto(val label: String?, val start: String?, val end: String?, val holiday: Boolean?)

data class PointDto(val lat: Double?, val lng: Double?)

data class OptionDto(val id: Int, val name: String?, val price: Int?)

data class ContactDto(val type: String?, val phone: String?, val name: String?)

data class GeoPointDto(val lat: Double, val lng: Double, val id: Int)

/** Delivery price and time of a zone, with the zone's polygon. */
data class PriceTimeDto(val tempPrice: Int?, val min: Int?, val price: Int?, val polygons: List<GeoPointDto>?)
