/*
 * Declares the Moxy view contract for the cart and order screen, extending the shared base, error
 * and checkout views. A presenter drives the screen by calling these methods. Each method's
 * strategy sets what the view state keeps: AddToEndSingleStrategy keeps only the newest call of
 * that method and replays it when a view reattaches. OneExecutionStateStrategy runs a call once
 * and never replays it.
 */
package app.checkout2

import model.Order
import model.CartItem
import products.NotificationType
import model.Product
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import app.checkout.view.CheckoutView as CheckoutBaseView
import base.BaseView
import base.ErrorView

/**
 * @description Вью с корзиной
 */
interface OrderView : MvpView, BaseView, ErrorView, CheckoutBaseView {

    // Список товаров в корзине
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showProducts(products: List<CartItem>)

    /**
     * A new call replaces any earlier stored call of this method, so only the latest order and
     * item list are restored.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showOrderAndProducts(order: Order, products: List<CartItem>, appRatePossible: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showProgress()

    /**
     * Runs once, so the confirmation does not reappear when the view is recreated.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showConfirmation()

    /**
     * Вывести сообщение
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showNotification(notificationType: NotificationType)

    /**
     * Only the last visibility value is replayed on reattach.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setLoadingVisible(isShow: Boolean)

    /**
     * Вывести данные заказа
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showOrder(order: Order)

    /**
     * Сформировать заказ
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showOrderSummary(info: Order.OrderInfo, orderSum: Double?)

    /**
     * Показать результат заказа
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showOrderResult(orderId: Int, finalPrice: Float, contacts: String, isOrderCanceled: Boolean)

    /**
     * корзина пуста
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showCartEmpty()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showOrderDiscounts(allDiscount: Float?, bonusesGained : Float?, order: Order)

    /**
     * Not kept in view state, so a recreated view gets no recommendations until the presenter
     * calls this again.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showRecommendedProducts(products: List<Product>)

}
