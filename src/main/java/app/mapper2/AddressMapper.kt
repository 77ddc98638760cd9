/*
 * Converts addresses between the domain Address model and the GeoAddress transfer object in both
 * directions, along with the smaller location, geo point and price/time pieces. mapAddressEntity
 * and mapAddress form a pair. NaN coordinates go out as null and come back as NaN, and the housing
 * marker sets or clears the isDisabled flag, so both fields survive a trip through the two
 * methods. mapAddress calls mapPriceTime, which calls mapGeoPoint for each polygon point, and
 * mapAddresses applies mapAddress to a whole list. The class holds no state.
 */
package app.mapper2

import dto.GeoAddress
import dto.GeoPointDto
import dto.PriceTimeDto
import model.Address
import model.GeoPoint
import model.PriceTime
import javax.inject.Inject

class AddressMapper @Inject constructor() {

    /**
     * Copies the five shared fields one to one, with no defaults applied.
     */
    fun mapLocation(domain: Address.AddressInfo): GeoAddress.Info {
        return GeoAddress.Info(
            name = domain.name,
            cityWithType = domain.cityWithType,
            postalCode = domain.postalCode,
            region = domain.region,
            regionWithType = domain.regionWithType
        )
    }

    /**
     * NaN coordinates are sent as null.
     */
    fun mapAddressEntity(address: Address?): GeoAddress? {
        address ?: return null
        // fiasLevel, tag and address are always sent as null, and the domain metro value is not
        // carried over.
        return GeoAddress(
            id = address.id,
            cityId = address.cityId,
            cityWithType = address.cityWithType,
            house = address.house,
            area = address.area,
            flat = address.flat,
            entrance = address.entrance,
            // The "ч/д" marker is sent instead of a housing value when the flag is set
            housing = if (address.isDisabled) "ч/д" else address.housing,
            doorphone = address.doorphone,
            postalCode = address.postalCode,
            lat = if (address.lat.isNaN()) null else address.lat,
            lng = if (address.lng.isNaN()) null else address.lng,
            fiasLevel = null,
            tag = null,
            address = null,
            street = address.street,
            city = address.city,
            floor = address.floor
        )
    }

    fun mapGeoPoint(entity: GeoPointDto): GeoPoint {
        return GeoPoint(entity.lat, entity.lng, entity.id)
    }

    /**
     * Returns null for a null input; a null polygon list stays null rather than becoming empty.
     */
    fun mapPriceTime(entity: PriceTimeDto?): PriceTime? {
        if (entity == null) {
            return null
        }
        return PriceTime(
            temp_price = entity.tempPrice,
            min = entity.min,
            price = entity.price,
            polygons = entity.polygons?.map { mapGeoPoint(it) }
        )
    }

    /**
     * Reverses mapAddressEntity: the "ч/д" marker sets isDisabled and clears housing. Explicit lat
     * and lng take priority, e.g. lat=null with entity.lat=0.0 gives NaN.
     */
    fun mapAddress(entity: GeoAddress, lat: Double? = null, lng: Double? = null): Address {
        val isDisable = entity.housing == "ч/д"
        // Missing or zero coordinates become NaN unless explicit ones are passed
        return Address(
            id = entity.id,
            cityId = entity.cityId,
            cityWithType = entity.cityWithType,
            house = entity.house,
            area = entity.area,
            lat = lat ?: entity.lat?.takeIf { it != 0.0 } ?: Double.NaN,
            lng = lng ?: entity.lng?.takeIf { it != 0.0 } ?: Double.NaN,
            postalCode = entity.postalCode,
            flat = entity.flat,
            housing = if (isDisable) null else entity.housing,
            isDisabled = isDisable,
            entrance = entity.entrance,
            doorphone = entity.doorphone,
            metro = mapPriceTime(entity.metro),
            city = entity.city,
            street = entity.street,
            floor = entity.floor
        )
    }

    /**
     * Always returns a new mutable list, empty when the input is null or empty, with one Address
     * per element in input order. mapAddress runs with no explicit coordinates, so zero or missing
     * ones become NaN.
     */
    fun mapAddresses(list: List<GeoAddress>?): List<Address> {
        val addresses = mutableListOf<Address>()
        if (list.isNullOrEmpty()) return addresses
        list.forEach { addresses.add(mapAddress(it)) }
        return addresses
    }
}
