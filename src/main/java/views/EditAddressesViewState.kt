/*
 * Implements EditAddressesView by hand as a Moxy view state. Each call becomes a named ViewCommand
 * with its strategy, is recorded in viewCommands, then runs on every attached view. These
 * strategies, not the interface's annotations, decide what is replayed, so both must be kept in
 * step.
 */
package views

import model.Address
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.obterel.android.feature.burger.address.dialog.edit.AddressError

/**
 * The address and the loading flag keep their newest call and replay on attach; errors and the
 * close run once.
 */
class EditAddressesViewState : MvpViewState<EditAddressesView>(), EditAddressesView {

    /**
     * beforeApply runs first, so the strategy queues the command even with no view attached. A
     * view that attaches later gets it replayed from that queue.
     */
    private fun apply(command: ViewCommand<EditAddressesView>) {
        viewCommands.beforeApply(command)
        // With no view attached, the command waits in the queue and afterApply is skipped. A
        // OneExecution command therefore still reaches the first view that attaches.
        if (hasNotView()) return
        views.forEach(command::apply)
        // afterApply lets OneExecutionStateStrategy drop a delivered command, so it is not
        // replayed; AddToEndSingle commands stay.
        viewCommands.afterApply(command)
    }

    override fun showAddress(address: Address) = apply(
        object : ViewCommand<EditAddressesView>("showAddress", AddToEndSingleStrategy::class.java) {
            override fun apply(view: EditAddressesView) = view.showAddress(address)
        }
    )

    override fun showError(error: AddressError) = apply(
        object : ViewCommand<EditAddressesView>("showError", OneExecutionStateStrategy::class.java) {
            override fun apply(view: EditAddressesView) = view.showError(error)
        }
    )

    override fun setLoading(isLoading: Boolean) = apply(
        object : ViewCommand<EditAddressesView>("setLoading", AddToEndSingleStrategy::class.java) {
            override fun apply(view: EditAddressesView) = view.setLoading(isLoading)
        }
    )

    override fun showThrowable(error: Throwable) = apply(
        object : ViewCommand<EditAddressesView>("showThrowable", OneExecutionStateStrategy::class.java) {
            override fun apply(view: EditAddressesView) = view.showThrowable(error)
        }
    )

    override fun closeWithResult(isAddressChanged: Boolean) = apply(
        object : ViewCommand<EditAddressesView>("closeWithResult", OneExecutionStateStrategy::class.java) {
            override fun apply(view: EditAddressesView) = view.closeWithResult(isAddressChanged)
        }
    )
}
