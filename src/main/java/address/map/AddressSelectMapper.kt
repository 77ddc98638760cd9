package address.map

import address.Address
import io.reactivex.rxjava3.functions.Function
import ru.obterel.android.feature.address.screen.map.SelectAddressOnMapPresenter

/**
 * Lets an Rx map step turn any emitted value into the updated address through the presenter
 * helper.
 */
class AddressSelectMapper<T : Any>(
    private val presenter: SelectAddressOnMapPresenter,
    private val address: Address.AddressResult
) : Function<T, Address.AddressResult> {
    override fun apply(result: T): Address.AddressResult {
        return SelectAddressOnMapPresenter.updateAddress(presenter, address, result)
    }
}
