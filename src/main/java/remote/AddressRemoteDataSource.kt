package remote

import app.api.AddressApi
import dto.CityModel
import dto.CityZone
import dto.GeoAddress
import dto.PriceTimeDto
import dto.TimeSlot
import io.reactivex.rxjava3.core.Single
import uh.CitiesResponse.MetroStation
import rh.AddressByCoordinatesRequest
import rh.CoordinatesRequest
import rh.RemoveAddressRequest
import rh.SuggestRequest
import ru.obterel.android.network.service.GeoService

/**
 * [AddressApi] over the geo/, address and cities/ calls of [GeoService].
 */
class AddressRemoteDataSource(
    private val service: GeoService
) : AddressApi {

    override fun getTimeSlot(time: Long?): Single<TimeSlot> =
        service.getCourierRoute(time, "").map { it.timeSlot }

    override fun getGeoAddress(lat: Double, lng: Double, cityId: Int?, estimatePrice: Boolean?): Single<GeoAddress> =
        service.getAddressByCoordinates(AddressByCoordinatesRequest(lat, lng, cityId, estimatePrice))

    override fun getCityZones(cityId: Int): Single<List<CityZone>> =
        service.getDepartments(cityId).map { it.zones.orEmpty() }

    override fun cities(): Single<Pair<List<CityModel>, List<MetroStation>>> =
        service.cities().map { Pair(it.cities, it.metro.orEmpty()) }

    override fun getCoordinates(cityId: Int, sub: String, address: String): Single<Pair<Double, Double>> =
        service.getCoordinates(CoordinatesRequest(cityId, sub, address)).map { Pair(it.lat, it.lng) }

    override fun searchAddresses(cityId: Int, word: String, lat: Double?, lng: Double?): Single<List<GeoAddress>> =
        service.getSuggestions(SuggestRequest(cityId, word, lat, lng)).map { it.suggestions }

    override fun deleteUserAddress(addressId: Int): Single<Boolean> =
        service.removeAddressById(RemoveAddressRequest(addressId)).map { it.success }

    override fun getPriceTime(latitude: Double, longitude: Double): Single<PriceTimeDto> =
        service.getPriceTime(latitude, longitude)

    override fun getUserAddresses(cityId: Int?, limit: Int?): Single<List<GeoAddress>> =
        service.getUserAddresses(cityId, limit).map { it.addresses }

    override fun updateUserAddress(geoAddress: GeoAddress): Single<Boolean> =
        service.updateUserAddress(geoAddress).map { it.success }
}
