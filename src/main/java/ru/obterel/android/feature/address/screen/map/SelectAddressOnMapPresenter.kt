/*
 * Holds the map screen's state. On first attach it loads the cities, selects the saved one (or the
 * first) and, with location permission, centres on the user. Choosing a city saves it, tells the
 * cart, rebuilds the delivery ways and drops the address; choosing a way lists saved addresses or
 * the city's departments. Addresses from the map centre, a search or a saved list go through
 * locate, which fills missing coordinates and then price and time before selectAddress keeps them.
 * confirmAddress sends the kept choice to AddressCartUseCase. setup must run before the first
 * attach for its values to count.
 */
package ru.obterel.android.feature.address.screen.map

import address.map.AddressSelectMapper
import address.map.ProgressConsumer
import address.map.SelectAddressOnMapView
import addressmodel.AddressModel
import api.CartApi
import api.CityApi
import api.LocationApi
import api.UserApi
import geo.GeoPoint
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import model.City
import model.Delivery
import model.Delivery.DeliveryType
import model.PriceTime
import model.StopListStrategy
import moxy.InjectViewState
import ru.obterel.android.data.cache.AppCache
import ru.obterel.android.presenter.BasePresenter
import usecase.AddressCartUseCase
import java.util.TimeZone
import javax.inject.Inject
import javax.inject.Named

/**
 * The map screen: the city and its delivery ways, the address under the map's centre (with its
 * price and time) or a department for pickup, and the choice sent to the cart on confirm.
 */
@InjectViewState
class SelectAddressOnMapPresenter @Inject constructor(
    private val locationApi: LocationApi,
    private val cityApi: CityApi,
    private val userApi: UserApi,
    private val cartApi: CartApi,
    private val addressCartUseCase: AddressCartUseCase,
    private val appCache: AppCache,
    @Named("io") private val ioScheduler: Scheduler,
    @Named("main") private val mainScheduler: Scheduler,
) : BasePresenter<SelectAddressOnMapView>() {

    private var hasLocationPermission = false
    /**
     * DELIVERY unless setup gives a type; selectCity switches it when the city doesn't offer it.
     */
    private var deliveryType = DeliveryType.DELIVERY
    private var cities: List<City> = emptyList()
    private var deliveryTypes: List<Delivery> = emptyList()
    /**
     * Null until a city from the loaded list is selected.
     */
    private var cityId: Int? = null
    private var location: GeoPoint? = null
    private var address: AddressModel? = null
    /**
     * Only the latest address lookup, so a new one can dispose the one before.
     */
    private var addressLoading: Disposable? = null

    fun setup(hasLocationPermission: Boolean, initialOrderType: DeliveryType?) {
        this.hasLocationPermission = hasLocationPermission
        if (initialOrderType != null) deliveryType = initialOrderType
    }

    override fun onFirstViewAttach() {
        viewState.setLoading()
        disposables.add(
            cityApi.getCitiesWithShops()
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe({ (loaded, _) ->
                    cities = loaded
                    // Picks the saved id if a loaded city has it, otherwise the first city; an
                    // empty list selects nothing. Location detection comes after, so the user's
                    // position replaces the city's first department on the map, and the address
                    // lookup sees the type selectCity settled on.
                    val saved = appCache.cityId
                    (loaded.find { it.id == saved } ?: loaded.firstOrNull())?.let { selectCity(it.id) }
                    if (hasLocationPermission) detectCurrentLocation()
                }, ::showError),
        )
    }

    fun selectCity(cityId: Int) {
        // An id not in the loaded list changes nothing.
        val city = cities.find { it.id == cityId } ?: return
        this.cityId = cityId
        // Saved so the next opening of the map and the city list start from this city.
        appCache.cityId = cityId
        // The cart goes to the city too: its menu and delivery are the city's
        disposables.add(cartApi.setCity(cityId).subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe({}, ::showError))
        // Delivery is offered unless the city says false (null counts as offered), while pickup
        // needs true. For example, null and true give both ways, and false and false give an empty
        // list.
        deliveryTypes = buildList {
            if (city.isDeliveryAvailable != false) add(Delivery(DeliveryType.DELIVERY, "Доставка"))
            if (city.isPickupAvailable) add(Delivery(DeliveryType.SELF, "Самовывоз"))
        }
        // A city offering only delivery turns SELF into DELIVERY. With no ways at all, the type
        // still falls back to DELIVERY.
        if (deliveryTypes.none { it.type == deliveryType }) deliveryType = deliveryTypes.firstOrNull()?.type ?: DeliveryType.DELIVERY
        viewState.showCityName(city.title ?: city.name.orEmpty())
        // This goes through selectDeliveryType, so changing city always drops the chosen address.
        selectDeliveryType(deliveryType)
        // The map goes to the city, at its first department
        city.shops.firstNotNullOfOrNull { shop -> shop.lat?.let { lat -> shop.lng?.let { GeoPoint(lat, it) } } }
            ?.let { viewState.showAddressLocation(it) }
    }

    fun selectDeliveryType(type: DeliveryType) {
        deliveryType = type
        // Cleared so confirm can't send an address picked under the other way.
        address = null
        viewState.showDeliveryTypes(deliveryTypes, type)
        viewState.showDeliveryType(type)
        if (type == DeliveryType.DELIVERY) {
            // If the saved addresses fail to load, the list shows empty instead of an error.
            disposables.add(
                userApi.getUserAddresses(cityId, 3)
                    .subscribeOn(ioScheduler)
                    .observeOn(mainScheduler)
                    .subscribe({ list ->
                        viewState.showDeliveryAddresses(type, list.map { AddressModel.AddressResult.UserAddress(it) })
                    }, { viewState.showDeliveryAddresses(type, emptyList()) }),
            )
        } else {
            // Departments of the current city; shops missing lat or lng are left out, since they
            // can't be placed on the map.
            val shops = cities.find { it.id == cityId }?.shops.orEmpty()
            viewState.showDeliveryAddresses(type, shops.mapNotNull { shop ->
                val lat = shop.lat ?: return@mapNotNull null
                val lng = shop.lng ?: return@mapNotNull null
                AddressModel.Department(shop.id, GeoPoint(lat, lng), shop.address, shop.metro, shop.workTime)
            })
        }
    }

    fun cancelAddressLoading() {
        addressLoading?.dispose()
    }

    /** The address at the map's centre, then its delivery price and time. */
    fun loadAddress(lat: Double, lng: Double) =
        locate(locationApi.resolveAddress(lat, lng, cityId, true).map { AddressModel.AddressResult.Delivery(it) }, false)

    /** Where the address is, when it doesn't say (as a search result), then its price and time; then it is selected. */
    private fun locate(found: Single<out AddressModel.AddressResult>, moveMap: Boolean) {
        // Only the newest lookup may apply; an older one still running is disposed here.
        cancelAddressLoading()
        viewState.showLoading(true)
        // First, coordinates are filled if missing. Then the price and time are fetched for the
        // point, and AddressSelectMapper combines them with the result. All of this happens off
        // the main thread; the outcome arrives on it.
        addressLoading = found
            .flatMap { result ->
                val point = result.address
                // NaN in either coordinate marks an address without a location, as a search result
                // can be.
                if (!point.lat.isNaN() && !point.lng.isNaN()) return@flatMap Single.just(result)
                // The coordinates are copied into the address, and its delivery info is reset to
                // null before the price step.
                locationApi.getCoordinates(cityId ?: 0, point).map { (lat, lng) -> result.withDeliveryInfo(null, point.copy(lat = lat, lng = lng)) }
            }
            .flatMap { result ->
                locationApi.getPriceTime(result.address.lat, result.address.lng).map(AddressSelectMapper<PriceTime>(this, result))
            }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .doOnSubscribe(ProgressConsumer<Disposable>(this))
            .subscribe({
                viewState.showLoading(false)
                // selectAddress re-enters locate whenever deliveryInfo is still null, so the
                // mapped result must carry it.
                selectAddress(it, moveMap)
            }, {
                viewState.showLoading(false)
                showError(it)
            })
    }

    /** [moveMap]: centre the map on the address (a department's own view moves it). */
    fun selectAddress(address: AddressModel, moveMap: Boolean) {
        // A saved address or a search result comes without its price and time
        if (address is AddressModel.AddressResult && address.deliveryInfo == null) return locate(Single.just(address), moveMap)
        // A department reaches here directly, with no lookup.
        this.address = address
        viewState.showAddress(address)
        // Departments don't move the map from here.
        if (moveMap && address is AddressModel.AddressResult) {
            viewState.showAddressLocation(GeoPoint(address.address.lat, address.address.lng))
        }
    }

    fun detectCurrentLocation() {
        disposables.add(
            locationApi.getCurrentLocation()
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe({
                    location = it
                    viewState.showAddressLocation(it)
                    // In pickup mode the map only moves; no address is looked up.
                    if (deliveryType == DeliveryType.DELIVERY) loadAddress(it.lat, it.lng)
                }, ::showError),
        )
    }

    fun onCityClick() = viewState.showCity(cityId)

    /**
     * The search gets the way's ordinal, the city (0 when none) and the last detected location, or
     * GeoPoint.empty() before one.
     */
    fun onAddressClick() = viewState.showAddressSearch(deliveryType.ordinal, cityId ?: 0, location ?: GeoPoint.empty())

    /**
     * Only an address that has a price and time shows them; a department shows nothing.
     */
    fun onDeliveryTermsClick() {
        (address as? AddressModel.AddressResult)?.deliveryInfo?.let { viewState.showPriceTime(it) }
    }

    /**
     * The city's locate field as the zone id; with no city or no value, the device's default zone.
     */
    fun getDisplayTimeZone(): String = cities.find { it.id == cityId }?.locate ?: TimeZone.getDefault().id

    /** Sets the chosen address or department as the cart's delivery, then closes the screen. */
    fun confirmAddress() {
        // With nothing chosen, confirm does nothing.
        val chosen = address ?: return
        viewState.setProgressVisible(true)
        // Exactly one of department id and address is set, depending on what was chosen.
        disposables.add(
            addressCartUseCase.buildSingle(
                AddressCartUseCase.Params(
                    cityId,
                    deliveryType,
                    (chosen as? AddressModel.Department)?.id,
                    (chosen as? AddressModel.AddressResult)?.address,
                    false,
                    StopListStrategy.CHECK,
                ),
            )
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe({
                    viewState.setProgressVisible(false)
                    // The screen closes only on success; on error it stays open with the message.
                    viewState.close()
                }, {
                    viewState.setProgressVisible(false)
                    showError(it)
                }),
        )
    }

    /**
     * The message may be null.
     */
    private fun showError(error: Throwable) = viewState.showError(error.message)

    /**
     * The presenter argument isn't read. A result that isn't a PriceTime leaves the address with
     * null delivery info.
     */
    companion object {
        /** The address with the price and time [result] carries, when it is one. */
        fun <T : Any> updateAddress(
            presenter: SelectAddressOnMapPresenter,
            address: AddressModel.AddressResult,
            result: T,
        ): AddressModel.AddressResult = address.withDeliveryInfo(result as? PriceTime)
    }
}
