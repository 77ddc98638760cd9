/*
 * A Moxy view state for the cart-additional screen. Each view call becomes a ViewCommand that is
 * queued in viewCommands, run on each attached view and then settled by its strategy. A view that
 * attaches later gets the queue replayed, so it is rebuilt from the newest list, total and flags.
 */
package cartadditional

import model.CartProduct
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy

/** The list, total and flags keep their newest call; the close and errors run once. */
class CartAdditionalViewState : MvpViewState<CartAdditionalView>(), CartAdditionalView {

    private fun apply(name: String, strategy: Class<out StateStrategy>, block: (CartAdditionalView) -> Unit) {
        val command = object : ViewCommand<CartAdditionalView>(name, strategy) {
            override fun apply(view: CartAdditionalView) = block(view)
        }
        viewCommands.beforeApply(command)
        // With no view attached, the command stays in the queue and afterApply is skipped, so a
        // run-once command waits for the next view.
        if (hasNotView()) return
        views.forEach(command::apply)
        viewCommands.afterApply(command)
    }

    private val single = AddToEndSingleTagStrategy::class.java
    private val once = OneExecutionStateStrategy::class.java

    override fun setLoading(isLoading: Boolean) = apply("setLoading", single) { it.setLoading(isLoading) }

    override fun showTotalPrice(price: Float) = apply("showTotalPrice", single) { it.showTotalPrice(price) }

    override fun setConfirmEnabled(enable: Boolean) = apply("setConfirmEnabled", single) { it.setConfirmEnabled(enable) }

    override fun closeWithResult() = apply("closeWithResult", once) { it.closeWithResult() }

    override fun showItems(items: List<CartProduct>) = apply("showItems", single) { it.showItems(items) }

    override fun showError(error: Throwable) = apply("showError", once) { it.showError(error) }
}
