/*
 * A Moxy view state for the confirmation dialog. Each call is wrapped in a ViewCommand named after
 * its method, queued, applied to the attached views and then settled by its strategy.
 */
package confirmation

import addresses.Address
import locales.AppLocale
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy
import ru.obterel.android.feature.burger.address.dialog.edit.AddressError

/** The address and the locale replay on attach; clearing, errors and the close run once. */
class AddressesConfirmationViewState : MvpViewState<AddressesConfirmationView>(), AddressesConfirmationView {

    private fun apply(name: String, strategy: Class<out StateStrategy>, action: (AddressesConfirmationView) -> Unit) {
        val command = object : ViewCommand<AddressesConfirmationView>(name, strategy) {
            override fun apply(view: AddressesConfirmationView) = action(view)
        }
        viewCommands.beforeApply(command)
        // Without a view, the command stays queued for the next attach and afterApply is not
        // called.
        if (hasNotView()) return
        views.forEach(command::apply)
        viewCommands.afterApply(command)
    }

    /**
     * The tag strategy uses the command name as its tag, so each new address replaces the queued
     * one; the same holds for the locale.
     */
    override fun showAddress(address: Address) =
        apply("showAddress", AddToEndSingleTagStrategy::class.java) { it.showAddress(address) }

    override fun clearInputs() =
        apply("clearInputs", OneExecutionStateStrategy::class.java) { it.clearInputs() }

    override fun onEditError(error: AddressError) =
        apply("onEditError", OneExecutionStateStrategy::class.java) { it.onEditError(error) }

    override fun closeDialog() =
        apply("closeDialog", OneExecutionStateStrategy::class.java) { it.closeDialog() }

    override fun applyLocaleVisibility(locale: AppLocale) =
        apply("applyLocaleVisibility", AddToEndSingleTagStrategy::class.java) { it.applyLocaleVisibility(locale) }
}
