/*
 * Holds a delivery address that moves between screens as a Parcelable and can also be Serialized.
 * writeToParcel and CREATOR.createFromParcel must handle the same fields in the same order, so a
 * new field has to be added at the same position in both. NaN coordinates mark an unknown point,
 * and isExact needs both to be set. isPrivateHouse is a second name for isDisabled, so the flag
 * goes through the parcel as isDisabled.
 */
package model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * A delivery address. NaN coordinates mean the point is unknown.
 */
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
) : Parcelable, Serializable {

    /** A private house: no entrance, floor or flat. */
    var isPrivateHouse: Boolean
        get() = isDisabled
        set(value) {
            isDisabled = value
        }

    /** Whether the point is known, so the address needs no house to be delivered to. */
    val isExact: Boolean get() = !lat.isNaN() && !lng.isNaN()

    /** Whether the fields the user edits are the same as in [other]. */
    fun isSameAs(other: Address?): Boolean =
        other != null && street == other.street && house == other.house && flat == other.flat &&
            entrance == other.entrance && floor == other.floor && isDisabled == other.isDisabled

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeValue is used for the nullable Ints so that null survives; readValue gives it back
        // as Int?.
        dest.writeValue(id)
        dest.writeValue(cityId)
        dest.writeString(cityWithType)
        dest.writeString(house)
        dest.writeString(area)
        // NaN doubles pass through unchanged, so an unknown point stays unknown after unparceling.
        dest.writeDouble(lat)
        dest.writeDouble(lng)
        dest.writeString(postalCode)
        dest.writeString(flat)
        dest.writeString(housing)
        // The flag goes as 1 or 0, and createFromParcel treats only 1 as true.
        dest.writeInt(if (isDisabled) 1 else 0)
        dest.writeString(entrance)
        dest.writeString(doorphone)
        // metro is written as a Serializable, so PriceTime and the GeoPoint list in it must stay
        // Serializable.
        dest.writeSerializable(metro)
        dest.writeString(city)
        dest.writeString(street)
        dest.writeString(floor)
    }

    /** Who receives the order at the address. */
    data class AddressInfo(
        val name: String? = null,
        val cityWithType: String? = null,
        val postalCode: String? = null,
        val region: String? = null,
        val regionWithType: String? = null,
    ) : Serializable

    /**
     * Named CREATOR so Android's Parcelable machinery finds it as the class's static CREATOR
     * field.
     */
    companion object CREATOR : Parcelable.Creator<Address> {
        override fun createFromParcel(source: Parcel): Address = Address(
            id = source.readValue(Int::class.java.classLoader) as Int?,
            cityId = source.readValue(Int::class.java.classLoader) as Int?,
            cityWithType = source.readString(),
            house = source.readString(),
            area = source.readString(),
            lat = source.readDouble(),
            lng = source.readDouble(),
            postalCode = source.readString(),
            flat = source.readString(),
            housing = source.readString(),
            isDisabled = source.readInt() == 1,
            entrance = source.readString(),
            doorphone = source.readString(),
            metro = source.readSerializable() as PriceTime?,
            city = source.readString(),
            street = source.readString(),
            floor = source.readString(),
        )

        /**
         * Returns an array of nulls of the requested size, for Parcel readers that unpack address
         * arrays.
         */
        override fun newArray(size: Int): Array<Address?> = arrayOfNulls(size)
    }
}

/** Delivery price and time in a zone, with the zone's outline. */
data class PriceTime(
    val temp_price: Double?,
    val min: Int?,
    val price: Double?,
    val polygons: List<GeoPoint>?,
) : Serializable

/**
 * A coordinate pair with an optional id, kept Serializable because PriceTime.polygons holds a list
 * of these.
 */
data class GeoPoint(val lat: Double, val lng: Double, val id: Int? = null) : Serializable
