/*
 * Sits between the presenter and SelectAddressOnMapView in Moxy. Each view method is wrapped as a
 * command, recorded in the command queue under its strategy, and run on each attached view. With
 * AddToEndSingleTagStrategy the latest command of each tag stays queued and is replayed to a view
 * that attaches later. OneExecutionStateStrategy commands wait only until a view has run them.
 */
package address.map

import addressmodel.AddressModel
import geo.GeoPoint
import model.Delivery
import model.Delivery.DeliveryType
import model.PriceTime
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy

/**
 * Each command keeps the strategy its method declares in SelectAddressOnMapView. The commands share
 * one class, so the kept ones are told apart by their tag (AddToEndSingleTagStrategy).
 */
class SelectAddressOnMapViewState : MvpViewState<SelectAddressOnMapView>(), SelectAddressOnMapView {

    /**
     * The order matters. beforeApply queues the command first, so a command issued with no view
     * attached still waits for one. afterApply runs only after delivery, so a one-shot command is
     * dropped only once a view has run it.
     */
    private fun apply(name: String, strategy: Class<out StateStrategy>, action: (SelectAddressOnMapView) -> Unit) {
        val command = object : ViewCommand<SelectAddressOnMapView>(name, strategy) {
            override fun apply(view: SelectAddressOnMapView) = action(view)
        }
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        // Every attached view receives the same command.
        views.forEach(command::apply)
        viewCommands.afterApply(command)
    }

    /**
     * This strategy drops any queued command with the same tag, and the tag here is the name
     * passed to apply.
     */
    private val single = AddToEndSingleTagStrategy::class.java
    private val once = OneExecutionStateStrategy::class.java

    override fun showAddressSearch(deliveryTypeOrdinal: Int, currentCityId: Int, currentLocation: GeoPoint) =
        apply("showAddressSearch", once) { it.showAddressSearch(deliveryTypeOrdinal, currentCityId, currentLocation) }

    override fun showAddressLocation(addressLocation: GeoPoint) =
        apply("showAddressLocation", single) { it.showAddressLocation(addressLocation) }

    override fun showCity(cityId: Int?) = apply("showCity", once) { it.showCity(cityId) }

    override fun showDeliveryTypes(deliveryTypes: List<Delivery>, selectedDeliveryType: DeliveryType) =
        apply("showDeliveryTypes", single) { it.showDeliveryTypes(deliveryTypes, selectedDeliveryType) }

    override fun showDeliveryType(current: DeliveryType) = apply("showDeliveryType", single) { it.showDeliveryType(current) }

    override fun showAddress(addressModel: AddressModel) = apply("showAddress", single) { it.showAddress(addressModel) }

    override fun showCityName(name: String) = apply("showCityName", single) { it.showCityName(name) }

    override fun showDeliveryAddresses(deliveryType: DeliveryType, addresses: List<AddressModel>) =
        apply("showDeliveryAddresses", single) { it.showDeliveryAddresses(deliveryType, addresses) }

    override fun showPriceTime(priceTime: PriceTime) = apply("showPriceTime", once) { it.showPriceTime(priceTime) }

    /**
     * Messages use the keep-latest strategy, so the last message is shown again to a view that
     * attaches again.
     */
    override fun showMessageRes(message: Int) = apply("showMessageRes", single) { it.showMessageRes(message) }

    override fun close() = apply("close", once) { it.close() }

    override fun showMessage(message: String) = apply("showMessage", single) { it.showMessage(message) }

    override fun setLoading() = apply("setLoading", once) { it.setLoading() }

    /**
     * Shares the tag "showLoading" with the overload below, so a later showLoading(value) also
     * drops a queued showLoading().
     */
    override fun showLoading() = apply("showLoading", once) { it.showLoading() }

    override fun showLoading(value: Boolean) = apply("showLoading", single) { it.showLoading(value) }

    override fun setProgressVisible(visible: Boolean) = apply("setProgressVisible", single) { it.setProgressVisible(visible) }

    /**
     * Errors run once and are not replayed to a view that attaches again.
     */
    override fun showError(message: String?) = apply("showError", once) { it.showError(message) }

    override fun showNetworkError(error: String?) = apply("showNetworkError", once) { it.showNetworkError(error) }
}
