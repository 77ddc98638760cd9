package app.analytics

import analytics.AnalyticsButton
import analytics.AnalyticsEvent
import android.content.Context
import model.Delivery
import oh.Order

/**
 * Screen name arguments are keys, not display names; EventReporter maps them through
 * CompositeReporter.screenNames, which registerScreenNames fills.
 */
interface AnalyticsReporter {

  /** An event with no parameters. */
  fun report(event: AnalyticsEvent)

  fun trackClick(button: AnalyticsButton) = reportButtonClick(button)

  fun trackCategory(categoryId: Int, categoryName: String) = reportSubcategoryClick(categoryId, categoryName)

  companion object {
    /** [event] straight to AppMetrica, the one service the app reports to. */
    fun reportEvent(context: Context, event: AnalyticsEvent) = AppMetricaReporter().report(event)
  }

  /**
   * Отправка события перехода на экран
   */
  fun reportShowScreen(screenName: String?, sourceScreenName: String? = null)

  /**
   * Отправка события показа товара
   */
  fun reportShowProductCart(name: String, id: Int, price: Double, sourceScreenName: String?)

  /**
   * Отправка события после проведения успешной авторизации
   */
  fun reportLoginSuccess(typeAuthorization: AnalyticsLoginType, sourceScreenName: String, mobilePhone: String)

  /**
   * Отправка события использования VPN-сервиса
   */
  fun reportUsingVpn()

  /**
   * Отправка события выбора подкатегории
   */
  fun reportSubcategoryClick(categoryId: Int, categoryName: String)

  /**
   * Отправка события нажатия кнопки в приложении
   */
  fun reportButtonClick(button: AnalyticsButton, additionalParam: Map<String, String>? = null)

  /**
   * Отправка события проведения покупки
   */
  fun reportPurchase(orderNumber: String, price: Int, items: List<Order.OrderItem>, pushIsOn: Boolean, isHistoryAddress: Boolean?, isPaidBonuses: Boolean)

  /**
   * Отправка события об открытии корзины
   */
  fun reportShowCart(cartSize: Int, cartPrice: Float)

  /**
   * Отправка события о изменении типа доставки
   */
  fun reportChangeDelivery(type: Delivery.DeliveryType)

  /**
   * Отправка события удаления товара из корзины
   */
  fun reportRemoveFromCart(id: Int, name: String, price: Double, quantity: Double, sourceScreenName: String)

  /**
   * Отправка события очистки корзины
   */
  fun reportClearCart()

  /**
   * Отправка события добавления товара в корзину
   */
  fun reportAddToCart(id: Int, name: String, price: Double, quantity: Double, sourceScreenName: String)

  /**
   * Отправка события время нахождения на экране
   */
  fun reportSourceScreenTime(screenName: String?, screenTime: Long)

  /**
   * Отправка события добавления рекомендуемого продукта
   */
  fun reportAddRecommendedProduct(id: Int, name: String, price: Double, quantity: Double, sourceScreenName: String)
}
