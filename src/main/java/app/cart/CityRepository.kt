/*
 * Supplies cities with their restaurants and shops, departments, delivery zones and the current
 * city's name. The city list is fetched once and then kept in memory, and getRestaurant and
 * getCurrentCity read it through getCitiesWithShops. getRestaurant searches only each city's
 * shops, not the second list. getCurrentCity fails if the cached city id is not in the list,
 * because first throws inside map. Departments and zones go to the server on each call.
 */
package app.cart

import api.CityApi
import app.api.AddressApi
import app.mapper2.ProductMapper
import app.mapper2.RestaurantMapper
import app.mapper2.ScheduleMapper
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import model.City
import model.CityArea
import model.Store
import ru.obterel.android.data.cache.AppCache
import ru.obterel.android.network.service.GeoService
import shop.Shop
import javax.inject.Inject

/**
 * Реализация [CityApi]: города с ресторанами, зоны доставки и текущий город.
 */
class CityRepository @Inject constructor(
    private val cache: AppCache,
    private val geoRemoteDataSource: AddressApi,
    private val geoService: GeoService,
    private val restaurantMapper: RestaurantMapper,
    private val scheduleMapper: ScheduleMapper,
    private val zoneMapper: ProductMapper,
) : CityApi {

    /**
     * Null until the first successful load; each call made before that load finishes sends its own
     * request.
     */
    private var citiesWithShops: Pair<List<City>, List<Shop>>? = null

    /**
     * Ресторан по идентификатору среди ресторанов всех городов; пусто, если такого нет.
     */
    override fun getRestaurant(id: Int): Maybe<Store> =
        getCitiesWithShops().flatMapMaybe { (cities, _) ->
            cities.asSequence()
                .flatMap { it.shops.asSequence() }
                .firstOrNull { it.id == id }
                ?.let { Maybe.just(it) }
                ?: Maybe.empty()
        }

    /**
     * Загружается один раз, дальше отдается сохраненный список.
     */
    override fun getCitiesWithShops(): Single<Pair<List<City>, List<Shop>>> =
        citiesWithShops?.let { Single.just(it) }
            ?: geoRemoteDataSource.cities()
                .map { (cities, metro) ->
                    Pair(restaurantMapper.mapRestaurants(cities), restaurantMapper.mapShops(metro))
                }
                .doOnSuccess { citiesWithShops = it }

    /** Before a city is chosen (0), the departments of every city. */
    override fun getDepartments(cityId: Int): Single<List<Store>> =
        geoService.getDepartments(cityId.takeIf { it != 0 })
            .map { scheduleMapper.mapStores(it.departments) }

    /**
     * Название города, выбранного для корзины.
     */
    override fun getCurrentCity(): Single<String> =
        getCitiesWithShops().map { (cities, _) ->
            cities.first { it.id == cache.cityId }.title.orEmpty()
        }

    /**
     * Not cached: each call asks the server for the zones of cityId.
     */
    override fun getCityAreas(cityId: Int): Single<List<CityArea>> =
        geoRemoteDataSource.getCityZones(cityId)
            .map { zoneMapper.mapCityAreas(it) }
}
