/*
 * Declares the commands a presenter sends to a Moxy view for picking an address on a map, covering
 * address, city, delivery type, price and message display plus closing the screen. Each command's
 * StateStrategyType decides whether the Moxy view state replays it to a view that attaches later.
 */
package address.map

import addressmodel.AddressModel
import geo.GeoPoint
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import model.Delivery
import model.Delivery.DeliveryType
import model.PriceTime
import view.BaseView
import view.ErrorView

interface SelectAddressOnMapView : MvpView, BaseView, ErrorView {
    /**
     * OneExecutionStateStrategy applies the command once, on the current view or the next one to
     * attach, and then drops it, so a recreated view does not reopen the search.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showAddressSearch(deliveryTypeOrdinal: Int, currentCityId: Int, currentLocation: GeoPoint)

    /**
     * AddToEndSingleStrategy keeps only the latest call of this method in the view state and
     * replays it to every newly attached view.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showAddressLocation(addressLocation: GeoPoint)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showCity(cityId: Int?)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showDeliveryTypes(deliveryTypes: List<Delivery>, selectedDeliveryType: DeliveryType)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showDeliveryType(current: DeliveryType)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showAddress(addressModel: AddressModel)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showCityName(name: String)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showDeliveryAddresses(deliveryType: DeliveryType, addresses: List<AddressModel>)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showPriceTime(priceTime: PriceTime)

    /**
     * Unlike the one-shot commands, both message commands are replayed after the view is
     * recreated, keeping the last message of each kind.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showMessageRes(message: Int)

    /**
     * One-shot, so a view recreated after closing is not closed a second time.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun close()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showMessage(message: String)
}
