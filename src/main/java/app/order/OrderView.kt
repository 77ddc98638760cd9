/*
 * Moxy view contract for the order screen. With AddToEndSingleStrategy, only the latest call of
 * each method is kept and replayed to a view that reattaches, such as the progress state, the
 * order and the recommendations. Commands with OneExecutionStateStrategy are delivered only once.
 * For example, showOrderCreated is not repeated after the screen is recreated.
 */
package app.order

import components.ComponentItem
import model.Order
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import mvp.BaseView
import mvp.ErrorView

interface OrderView : MvpView, ErrorView, BaseView {

  @StateStrategyType(value = OneExecutionStateStrategy::class)
  fun showComponents(componentsParentTitle: String, components: ArrayList<ComponentItem>)

  @StateStrategyType(value = AddToEndSingleStrategy::class)
  fun setProgressVisible(show: Boolean)

  @StateStrategyType(value = OneExecutionStateStrategy::class)
  fun showOrderItems(items: List<Order.OrderGroup>)

  @StateStrategyType(value = OneExecutionStateStrategy::class)
  fun showOrderCreated(orderId: Int)

  @StateStrategyType(value = AddToEndSingleStrategy::class)
  fun showOrder(order: Order)

  @StateStrategyType(value = OneExecutionStateStrategy::class)
  fun showOrderInfo(info: Order.OrderInfo?, orderSum: Double?)

  @StateStrategyType(value = AddToEndSingleStrategy::class)
  fun showRecommendations(items: List<ComponentItem>)
}
