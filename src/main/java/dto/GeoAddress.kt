package dto

/**
 * A delivery address as the server keeps it (address, geo/address, address/edit).
 */
data class GeoAddress(
    val id: Int?,
    val cityId: Int?,
    val cityWithType: String?,
    val house: String?,
    val area: String?,
    val flat: String?,
    val entrance: String?,
    val housing: String?,
    val doorphone: String?,
    val postalCode: String?,
    val lat: Double?,
    val lng: Double?,
    val fiasLevel: String?,
    val tag: String?,
    val address: String?,
    val metro: PriceTimeDto? = null,
    val street: String? = null,
    val city: String? = null,
    val floor: String? = null
) {
    /** The customer's part of the delivery info (POST cart/deliveryInfo). */
    data class Info(
        val name: String?,
        val cityWithType: String?,
        val postalCode: String?,
        val region: String?,
        val regionWithType: String?
    )
}
