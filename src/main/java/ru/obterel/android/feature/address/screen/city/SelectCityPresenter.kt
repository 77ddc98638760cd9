/*
 * Drives a city list. On first attach it loads the cities with shops once, keeps them, shows them,
 * marks the preselected one and asks the view to check location permission. Typed text filters the
 * kept list without a new request, and a tap records the city and hands its id back to the view.
 */
package ru.obterel.android.feature.address.screen.city

import api.CityApi
import io.reactivex.rxjava3.core.Scheduler
import model.City
import moxy.InjectViewState
import mvp.CitySelectView
import ru.obterel.android.presenter.BasePresenter
import javax.inject.Inject
import javax.inject.Named

/** Loads the cities, filters them by the typed name and returns the one tapped. */
@InjectViewState
class SelectCityPresenter @Inject constructor(
    private val cityApi: CityApi,
    @Named("io") private val ioScheduler: Scheduler,
    @Named("main") private val mainScheduler: Scheduler,
) : BasePresenter<CitySelectView>() {

    /**
     * Stays -1 until the view sets one; it must be set before the load ends for the current city
     * to be marked.
     */
    private var selectedCityId = -1
    private var cities: List<City> = emptyList()

    fun setSelectedCityId(id: Int) {
        selectedCityId = id
    }

    override fun onFirstViewAttach() {
        viewState.showLoading(true)
        viewState.setContentVisible(false)
        disposables.add(
            cityApi.getCitiesWithShops()
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe({ (loaded, _) ->
                    cities = loaded
                    viewState.showLoading(false)
                    viewState.setContentVisible(true)
                    viewState.showCities(cities)
                    // The shown name is the title, else the name; it is null when no loaded city
                    // has the id.
                    viewState.setCurrentCity(selectedCityId, cities.find { it.id == selectedCityId }?.let { it.title ?: it.name })
                    viewState.ensureLocationPermission()
                }, {
                    // On failure only the loader hides: the content stays hidden and the kept list
                    // stays empty.
                    viewState.showLoading(false)
                }),
        )
    }

    fun search(query: String) {
        // The query is trimmed and matched ignoring case, so " mos " matches "Moscow". An empty
        // query shows every city, and a city with neither title nor name matches only that. Before
        // the load ends, this filters an empty list.
        viewState.showCities(cities.filter { (it.title ?: it.name).orEmpty().contains(query.trim(), ignoreCase = true) })
    }

    fun selectCity(cityId: Int) {
        selectedCityId = cityId
        viewState.returnCityResult(cityId)
    }
}
