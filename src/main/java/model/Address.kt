package model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A delivery address. NaN coordinates mean the point is unknown.
 */
@Parcelize
data class Address(
    val id: Int? = null,
    val cityId: Int? = null,
    val cityWithType: String? = null,
    var house: String? = null,
    val area: String? = null,
    val lat: Double = Double.NaN,
    val lng: Double = Double.NaN,
    val postalCode: String? = null,
    var flat: String? = null,
    val housing: String? = null,
    var isDisabled: Boolean = false,
    var entrance: String? = null,
    val doorphone: String? = null,
    val metro: PriceTime? = null,
    val city: String? = null,
    var street: String? = null,
    var floor: String? = null,
) : Parcelable {

    /** A private house: no entrance, floor or flat. */
    var isPrivateHouse: Boolean
        get() = isDisabled
        set(value) {
            isDisabled = value
        }

    /** Whether the fields the user edits are the same as in [other]. */
    fun isSameAs(other: Address?): Boolean =
        other != null && street == other.street && house == other.house && flat == other.flat &&
            entrance == other.entrance && floor == other.floor && isDisabled == other.isDisabled

    /** Who receives the order at the address. */
    @Parcelize
    data class AddressInfo(
        val name: String? = null,
        val cityWithType: String? = null,
        val postalCode: String? = null,
        val region: String? = null,
        val regionWithType: String? = null,
    ) : Parcelable
}

/** Delivery price and time in a zone, with the zone's outline. */
@Parcelize
data class PriceTime(
    val temp_price: Double?,
    val min: Int?,
    val price: Double?,
    val polygons: List<GeoPoint>?,
) : Parcelable

@Parcelize
data class GeoPoint(val lat: Double, val lng: Double, val id: Int? = null) : Parcelable
