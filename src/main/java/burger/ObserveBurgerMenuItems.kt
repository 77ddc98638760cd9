package burger
import javax.inject.Inject

import api.CityApi
import api.UserApi
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import menu.MenuItem

/**
 * The side-menu entries from the server, with whether the departments entries show: they do when
 * there are departments to show.
 */
class ObserveBurgerMenuItems @Inject constructor(
    private val userRepository: UserApi,
    private val cityRepository: CityApi,
) {
    fun observe(): Observable<Pair<Boolean, List<MenuItem>>> =
        Single.zip(
            cityRepository.getCitiesWithShops().map { (cities, _) -> cities.any { it.shops.isNotEmpty() } },
            userRepository.getBurgerMenuNavigationItems()
        ) { isRestaurantsVisible, items -> isRestaurantsVisible to items }
            .toObservable()
}
