/*
 * A city's delivery zone with its outline, bounds and centre point. Only price is numeric; the
 * other prices arrive as text.
 */
package dto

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
    /**
     * Bounds uses model.Point for its corners, not the nested Point below, which holds names.
     */
    data class Bounds(val nw: model.Point?, val se: model.Point?, val ne: model.Point?, val sw: model.Point?)

    data class Point(val name: String?, val district: String?, val mtd: String?)
}
