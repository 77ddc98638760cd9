/*
 * Moxy view state for the cart screen: every method builds a named command with one of two
 * strategies, queues it and applies it to all attached views, so state reaches a screen that
 * attaches later.
 */
package presentation

import domain.CartProductGroup
import model.Cart
import model.CatalogItemModel
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy

/** Lists and totals keep their newest call and replay on attach; navigation and dialogs run once. */
class CartDeliveryViewState : MvpViewState<CartDeliveryView>(), CartDeliveryView {

    /**
     * The name doubles as the tag; under the single-tag strategy a new command drops the queued
     * one with the same name, so repeated updateCartItems calls leave one entry.
     */
    private fun apply(name: String, strategy: Class<out StateStrategy>, block: (CartDeliveryView) -> Unit) {
        val command = object : ViewCommand<CartDeliveryView>(name, strategy) {
            override fun apply(view: CartDeliveryView) = block(view)
        }
        viewCommands.beforeApply(command)
        // Without a view the command remains queued and afterApply is not reached, so one-shot
        // commands also wait for the next attach.
        if (hasNotView()) return
        views.forEach(command::apply)
        viewCommands.afterApply(command)
    }

    /**
     * Stateful calls: the newest per name is kept and replayed.
     */
    private val single = AddToEndSingleTagStrategy::class.java
    /**
     * One-shot calls: removed from the queue once they reach a view.
     */
    private val once = OneExecutionStateStrategy::class.java

    override fun updateCartItems(items: List<Any>, itemId: Int?) =
        apply("updateCartItems", single) { it.updateCartItems(items, itemId) }

    override fun removeRecommendedProductById(productId: Int) =
        apply("removeRecommendedProductById", once) { it.removeRecommendedProductById(productId) }

    override fun showRecommendedProducts(items: List<CatalogItemModel>) =
        apply("showRecommendedProducts", single) { it.showRecommendedProducts(items) }

    override fun showLoading(isShowLoading: Boolean) =
        apply("showLoading", single) { it.showLoading(isShowLoading) }

    override fun openCatalog() = apply("openCatalog", once) { it.openCatalog() }

    /**
     * Comes from views.ErrorView; an error runs once, and a null error is passed on as it is.
     */
    override fun showError(error: Throwable?) = apply("showError", once) { it.showError(error) }

    override fun showAdditionalProducts(items: List<CartProductGroup>) =
        apply("showAdditionalProducts", single) { it.showAdditionalProducts(items) }

    override fun showDeliveryTermsDialog(cart: Cart) =
        apply("showDeliveryTermsDialog", once) { it.showDeliveryTermsDialog(cart) }

    override fun showAdditionalDialogWithResult() =
        apply("showAdditionalDialogWithResult", once) { it.showAdditionalDialogWithResult() }

    override fun showClearCartDialog() = apply("showClearCartDialog", once) { it.showClearCartDialog() }

    override fun showStopListDialog() = apply("showStopListDialog", once) { it.showStopListDialog() }

    override fun showEmptyCart(isEmpty: Boolean) =
        apply("showEmptyCart", single) { it.showEmptyCart(isEmpty) }

    override fun showCart(cart: Cart) = apply("showCart", single) { it.showCart(cart) }
}
