/*
 * Moxy view state for the city picker: each call becomes a tagged command that is queued first and
 * then applied to every attached view, so a screen attaching later still receives the queued
 * commands.
 */
package mvp

import model.City
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy

/** The list, the current city and the loading flags replay on attach; result and permission run once. */
class CitySelectViewState : MvpViewState<CitySelectView>(), CitySelectView {

    /**
     * Wraps action in a command whose tag is name; that tag lets the single-tag strategy drop an
     * older call of the same method, so only the newest list or flag is kept.
     */
    private fun apply(name: String, strategy: Class<out StateStrategy>, action: (CitySelectView) -> Unit) {
        val command = object : ViewCommand<CitySelectView>(name, strategy) {
            override fun apply(view: CitySelectView) = action(view)
        }
        viewCommands.beforeApply(command)
        // With no view attached the command stays queued and afterApply is skipped, so even a
        // one-execution command waits and runs when a view attaches.
        if (hasNotView()) return
        views.forEach(command::apply)
        viewCommands.afterApply(command)
    }

    override fun showCities(cities: List<City>) =
        apply("showCities", AddToEndSingleTagStrategy::class.java) { it.showCities(cities) }

    override fun returnCityResult(cityId: Int) =
        apply("returnCityResult", OneExecutionStateStrategy::class.java) { it.returnCityResult(cityId) }

    override fun showLoading(value: Boolean) =
        apply("showLoading", AddToEndSingleTagStrategy::class.java) { it.showLoading(value) }

    override fun setCurrentCity(cityId: Int, cityName: String?) =
        apply("setCurrentCity", AddToEndSingleTagStrategy::class.java) { it.setCurrentCity(cityId, cityName) }

    override fun setContentVisible(isVisible: Boolean) =
        apply("setContentVisible", AddToEndSingleTagStrategy::class.java) { it.setContentVisible(isVisible) }

    override fun openMainScreen(canBack: Boolean) =
        apply("openMainScreen", OneExecutionStateStrategy::class.java) { it.openMainScreen(canBack) }

    override fun ensureLocationPermission() =
        apply("ensureLocationPermission", OneExecutionStateStrategy::class.java) { it.ensureLocationPermission() }
}
