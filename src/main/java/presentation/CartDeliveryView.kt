/*
 * Commands the cart presenter sends to its screen; showError comes from views.ErrorView rather
 * than this interface.
 */
package presentation

import domain.CartProductGroup
import model.Cart
import model.CatalogItemModel
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/** The cart screen: its positions, totals, recommendations and dialogs. */
interface CartDeliveryView : MvpView, views.ErrorView {

    /**
     * Keeps only the newest call, so on reattach the screen gets the latest items and itemId.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateCartItems(items: List<Any>, itemId: Int?)

    /**
     * Runs once and is not replayed, while the last showRecommendedProducts list is, so after a
     * reattach that list is what shows.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun removeRecommendedProductById(productId: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showRecommendedProducts(items: List<CatalogItemModel>)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showLoading(isShowLoading: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun openCatalog()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showAdditionalProducts(items: List<CartProductGroup>)

    /**
     * Dialogs run once so they do not reopen when the screen comes back.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showDeliveryTermsDialog(cart: Cart)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showAdditionalDialogWithResult()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showClearCartDialog()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showStopListDialog()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showEmptyCart(isEmpty: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showCart(cart: Cart)
}
