/*
 * Provides the device's last known position, addresses for coordinates or search text, coordinates
 * for an address, delivery time slots, and price with time. All except getCurrentLocation make one
 * remote call. Most of them map the answer with AddressMapper or RouteMapper, while getCoordinates
 * returns the remote pair as it is.
 */
package app.cart

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import api.LocationApi
import app.api.AddressApi
import app.mapper2.AddressMapper
import app.mapper2.RouteMapper
import geo.GeoPoint
import io.reactivex.rxjava3.core.Single
import model.Address
import model.DeliveryTimeInfo
import model.PriceTime
import javax.inject.Inject

/**
 * Реализация [LocationApi]: положение устройства, адреса по координатам и поиску, цена и время
 * доставки.
 */
class GeoRepository @Inject constructor(
    private val applicationContext: Context,
    private val geoRemoteDataSource: AddressApi,
    private val addressMapper: AddressMapper,
    private val routeMapper: RouteMapper,
) : LocationApi {

    /**
     * Последнее известное положение устройства из доступных ему источников; ошибка, если его нет
     * или нет разрешения.
     */
    @SuppressLint("MissingPermission")
    override fun getCurrentLocation(): Single<GeoPoint> = Single.fromCallable {
        // Runs when the Single is subscribed, and any exception, including a SecurityException
        // without permission, becomes the Single's error.
        val manager = applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only enabled providers are read, and the newest fix wins by time, not by accuracy: a
        // network fix one minute old beats a GPS fix ten minutes old.
        val location = manager.getProviders(true)
            .mapNotNull { manager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }
            ?: throw IllegalStateException("location unknown")
        // Only latitude and longitude are kept from the chosen fix.
        GeoPoint(location.latitude, location.longitude)
    }

    /**
     * The mapper gets the requested coordinates along with the server's answer.
     */
    override fun resolveAddress(
        latitude: Double,
        longitude: Double,
        cityId: Int?,
        estimatePrice: Boolean?
    ): Single<Address> =
        geoRemoteDataSource.getGeoAddress(latitude, longitude, cityId, estimatePrice)
            .map { addressMapper.mapAddress(it, latitude, longitude) }

    override fun searchAddresses(cityId: Int, word: String, lat: Double?, lng: Double?): Single<List<Address>> =
        geoRemoteDataSource.searchAddresses(cityId, word, lat, lng)
            .map { addressMapper.mapAddresses(it) }

    /**
     * Координаты адреса: город отдельно, улица с домом отдельно.
     */
    override fun getCoordinates(cityId: Int, geoAddress: Address): Single<Pair<Double, Double>> =
        geoRemoteDataSource.getCoordinates(
            cityId,
            geoAddress.cityWithType.orEmpty(),
            listOfNotNull(geoAddress.street, geoAddress.house).joinToString(", ")
        )

    /**
     * A null time is passed to the server as it is.
     */
    override fun getDeliveryTime(time: Long?): Single<DeliveryTimeInfo> =
        geoRemoteDataSource.getTimeSlot(time)
            .map { routeMapper.mapDeliveryTime(it) }

    /**
     * If the mapper returns null, !! throws inside map and the Single fails with that exception.
     */
    override fun getPriceTime(latitude: Double, longitude: Double): Single<PriceTime> =
        geoRemoteDataSource.getPriceTime(latitude, longitude)
            .map { addressMapper.mapPriceTime(it)!! }
}
