/*
 * Declares reactive location services, each returned as a Single: the current position, turning
 * coordinates into an Address and back, address search within a city, and delivery time and price
 * lookups.
 */
package api

import model.Address
import model.DeliveryTimeInfo
import model.PriceTime
import io.reactivex.rxjava3.core.Single
import kotlin.Pair
import geo.GeoPoint

interface LocationApi {

    fun getCurrentLocation(): Single<GeoPoint>;

    fun resolveAddress(latitude: Double, longitude: Double, cityId: Int?, estimatePrice: Boolean?): Single<Address>

    fun searchAddresses(cityId: Int, word: String, lat: Double?, lng: Double?): Single<List<Address>>

    fun getCoordinates(cityId: Int, geoAddress: Address): Single<Pair<Double, Double>>

    fun getDeliveryTime(time: Long?): Single<DeliveryTimeInfo>

    fun getPriceTime(latitude: Double, longitude: Double): Single<PriceTime>

}
