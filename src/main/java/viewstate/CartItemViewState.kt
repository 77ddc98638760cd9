package viewstate

import model.Cart
import model.CatalogItemModel
import model.CommentModel
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy
import ru.obterel.android.feature.catalog.screens.item.CartItemView

/** The product, cart and comments keep their newest call; states, group marks and progress run once. */
class CartItemViewState : MvpViewState<CartItemView>(), CartItemView {

    private fun apply(name: String, strategy: Class<out StateStrategy>, block: (CartItemView) -> Unit) {
        val command = object : ViewCommand<CartItemView>(name, strategy) {
            override fun apply(view: CartItemView) = block(view)
        }
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach(command::apply)
        viewCommands.afterApply(command)
    }

    private val single = AddToEndSingleStrategy::class.java
    private val once = OneExecutionStateStrategy::class.java

    override fun showCatalogItem(catalogItemModel: CatalogItemModel) =
        apply("showCatalogItem", single) { it.showCatalogItem(catalogItemModel) }

    override fun showItemModel(itemModel: CatalogItemModel) = apply("showItemModel", single) { it.showItemModel(itemModel) }

    override fun showCart(cart: Cart) = apply("showCart", single) { it.showCart(cart) }

    override fun showModifier(modifier: CatalogItemModel.Modifier) = apply("showModifier", single) { it.showModifier(modifier) }

    override fun showItemState(model: CatalogItemModel.ItemState) = apply("showItemState", once) { it.showItemState(model) }

    override fun showItemDetails(model: CatalogItemModel) = apply("showItemDetails", single) { it.showItemDetails(model) }

    override fun updateGroup(id: Int, isError: Boolean) = apply("updateGroup", once) { it.updateGroup(id, isError) }

    override fun hideProgress() = apply("hideProgress", once) { it.hideProgress() }

    override fun showComments(comments: List<CommentModel>) = apply("showComments", single) { it.showComments(comments) }

    override fun showError(error: Throwable) = apply("showError", once) { it.showError(error) }
}
