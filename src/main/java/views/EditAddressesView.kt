/*
 * Defines the Moxy contract of the address edit screen. The address and the loading flag persist,
 * so a view that attaches again gets their latest values. Errors, thrown failures and the closing
 * result are delivered once.
 */
package views

import model.Address
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.obterel.android.feature.burger.address.dialog.edit.AddressError

interface EditAddressesView : MvpView {

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showAddress(address: Address)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showError(error: AddressError)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setLoading(isLoading: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showThrowable(error: Throwable)

    /**
     * This is one-shot, so a recreated view does not close again.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun closeWithResult(isAddressChanged: Boolean)
}
