/*
 * Declares reactive city lookups. getRestaurant returns a Maybe that may complete without a Store,
 * while the other lookups return Single values.
 */
package api

import model.City
import model.CityArea
import model.Store
import shop.Shop
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import kotlin.Pair

interface CityApi {

    fun getRestaurant(id: Int): Maybe<Store>

    fun getCitiesWithShops(): Single<Pair<List<City>, List<Shop>>>

    fun getDepartments(cityId: Int): Single<List<Store>>

    fun getCurrentCity(): Single<String>

    fun getCityAreas(cityId: Int): Single<List<CityArea>>
}
