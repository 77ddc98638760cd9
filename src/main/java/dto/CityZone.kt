package dto

import model.Point as GeoPoint

/**
 * A delivery zone of a city; the prices come as strings.
 */
data class CityZone(
    val price: Double?,
    val policy: String?,
    val oldPrice: String,
    val deliveryPrice: String,
    val freeText: String?,
    val uuid: List<String>?,
    val type: String?,
    val district: List<Point>,
    val zone: String?,
    val districtId: Int?,
    val name: String?,
    val bounds: Bounds?,
    val point: PointDto?,
    val city: String?
) {
    data class Bounds(val nw: GeoPoint?, val se: GeoPoint?, val ne: GeoPoint?, val sw: GeoPoint?)

    data class Point(val name: String?, val district: String?, val mtd: String?)
}
