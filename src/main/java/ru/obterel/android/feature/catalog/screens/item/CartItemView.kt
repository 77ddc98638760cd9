/*
 * Declares the commands a presenter can send to the product screen, each tagged with a Moxy
 * strategy that sets how the view state keeps it. Display calls use AddToEndSingleStrategy, so
 * only the latest call of each kind is kept and replayed to a reattached view, while one-off
 * events use OneExecutionStateStrategy and are not replayed once they have run.
 */
package ru.obterel.android.feature.catalog.screens.item

import common.BaseView
import common.ErrorView
import model.Cart
import model.CatalogItemModel
import model.CommentModel
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Интерфейс представления
 * для просмотра продукта
 */
interface CartItemView : MvpView, BaseView, ErrorView {

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showCatalogItem(catalogItemModel: CatalogItemModel)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showItemModel(itemModel: CatalogItemModel)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showCart(cart: Cart)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showModifier(modifier: CatalogItemModel.Modifier)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showItemState(model: CatalogItemModel.ItemState)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showItemDetails(model: CatalogItemModel)

    /**
     * isError defaults to false, so callers pass it only to mark the group update as failed.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun updateGroup(id: Int, isError: Boolean = false)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun hideProgress()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showComments(comments: List<CommentModel>)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showError(error: Throwable)
}
