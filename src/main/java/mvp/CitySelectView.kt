/*
 * Commands the city picker's presenter sends to its screen: the list, current city, loading and
 * visibility state, plus a one-shot result, navigation and permission request.
 */
package mvp

import model.City
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

interface CitySelectView : MvpView {

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showCities(cities: List<City>)

    /**
     * Runs once, so a returned result or a navigation does not repeat when the screen reattaches.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun returnCityResult(cityId: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showLoading(value: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setCurrentCity(cityId: Int, cityName: String?)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setContentVisible(isVisible: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun openMainScreen(canBack: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun ensureLocationPermission()
}
