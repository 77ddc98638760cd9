/*
 * A Moxy contract for the address confirmation dialog. The shown address and the locale are state,
 * and the other calls are one-off events.
 */
package confirmation

import addresses.Address
import locales.AppLocale
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.obterel.android.feature.burger.address.dialog.edit.AddressError

interface AddressesConfirmationView : MvpView {

    /**
     * AddToEndSingle keeps only the newest address, so a recreated dialog shows the last one.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showAddress(address: Address)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun clearInputs()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onEditError(error: AddressError)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun closeDialog()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun applyLocaleVisibility(locale: AppLocale)
}
