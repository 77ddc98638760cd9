/*
 * An RxJava Function that turns each upstream item into an AddressResult, built from a fixed
 * presenter and starting address.
 */
package address.map

import addressmodel.AddressModel
import io.reactivex.rxjava3.functions.Function
import ru.obterel.android.feature.address.screen.map.SelectAddressOnMapPresenter

class AddressSelectMapper<T : Any>(
    private val presenter: SelectAddressOnMapPresenter,
    private val address: AddressModel.AddressResult
) : Function<T, AddressModel.AddressResult> {
    override fun apply(result: T): AddressModel.AddressResult {
        // Passes the presenter, the captured address and the emitted item to the static
        // updateAddress and returns its result unchanged.
        return SelectAddressOnMapPresenter.updateAddress(presenter, address, result)
    }
}
