/*
 * Declares city, address and delivery-time lookups, plus edits to saved user addresses, each as an
 * RxJava Single.
 */
package app.api

import uh.CitiesResponse.MetroStation
import dto.CityModel
import dto.CityZone
import dto.GeoAddress
import dto.PriceTimeDto
import dto.TimeSlot
import io.reactivex.rxjava3.core.Single

interface AddressApi {
  /**
   * time is a nullable Long.
   */
  fun getTimeSlot(time: Long?): Single<TimeSlot>
  fun getGeoAddress(lat: Double, lng: Double, cityId: Int?, estimatePrice: Boolean?): Single<GeoAddress>
  fun getCityZones(cityId: Int): Single<List<CityZone>>
  /**
   * Cities and metro stations arrive together in one Pair, so a single subscription yields both
   * lists.
   */
  fun cities(): Single<Pair<List<CityModel>, List<MetroStation>>>
  fun getCoordinates(cityId: Int, sub: String, address: String): Single<Pair<Double, Double>>
  /**
   * lat and lng may be null; cityId and word are required.
   */
  fun searchAddresses(cityId: Int, word: String, lat: Double?, lng: Double?): Single<List<GeoAddress>>
  fun deleteUserAddress(addressId: Int): Single<Boolean>
  fun getPriceTime(latitude: Double, longitude: Double): Single<PriceTimeDto>
  /**
   * cityId and limit may each be null.
   */
  fun getUserAddresses(cityId: Int?, limit: Int?): Single<List<GeoAddress>>
  fun updateUserAddress(geoAddress: GeoAddress): Single<Boolean>
}
