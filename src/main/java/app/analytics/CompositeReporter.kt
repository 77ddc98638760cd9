/*
 * Sends every analytics call to each wrapped reporter, one after another in list order, and holds
 * the screen-name table that those reporters read. Calls on the composite pass through unchanged.
 * The interface's trackClick and trackCategory defaults route through the button and subcategory
 * methods, so they fan out too. If one reporter throws, the reporters after it in the list are not
 * called for that event. The table must be filled through registerScreenNames before screen events
 * are sent: otherwise EventReporter subclasses drop show-screen and screen-time events, and send
 * empty source names.
 */
package app.analytics

import analytics.AnalyticsButton
import analytics.AnalyticsEvent
import model.Delivery
import oh.Order

/**
 * Репортер аналитики, инкапсулирующий другие репортеры для отправки данных аналитики в несколько мест
 */

class CompositeReporter(private val reporters: List<AnalyticsReporter>) : ScreenNamesReporter {
    companion object {
        /**
         * Shared by every instance, because it lives in the companion object. EventReporter reads
         * it directly to turn screen keys into reported names. It is a plain HashMap with no
         * locking, and later registrations replace the value for a key that is already present.
         */
        val screenNames = hashMapOf<String, String>()
    }

    override fun report(event: AnalyticsEvent) = reporters.forEach { it.report(event) }

    override fun reportShowScreen(screenName: String?, sourceScreenName: String?) {
        reporters.forEach { it.reportShowScreen(screenName, sourceScreenName) }
    }

    override fun reportShowProductCart(name: String, id: Int, price: Double, sourceScreenName: String?) {
        reporters.forEach { it.reportShowProductCart(name, id, price, sourceScreenName) }
    }

    override fun reportLoginSuccess(typeAuthorization: AnalyticsLoginType, sourceScreenName: String, mobilePhone: String) {
        reporters.forEach { it.reportLoginSuccess(typeAuthorization, sourceScreenName, mobilePhone) }
    }

    /**
     * Unlike every other method here, this one is not passed on to the wrapped reporters; it only
     * fills the shared companion map.
     */
    override fun registerScreenNames(screens: Map<String, String>) {
        screenNames.putAll(screens)
    }

    override fun reportUsingVpn() {
        reporters.forEach { it.reportUsingVpn() }
    }

    override fun reportSubcategoryClick(categoryId: Int, categoryName: String) {
        reporters.forEach { it.reportSubcategoryClick(categoryId, categoryName) }
    }

    override fun reportButtonClick(button: AnalyticsButton, additionalParam: Map<String, String>?) {
        reporters.forEach { it.reportButtonClick(button, additionalParam) }
    }

    override fun reportPurchase(orderNumber: String, price: Int, items: List<Order.OrderItem>, pushIsOn: Boolean, isHistoryAddress: Boolean?, isPaidBonuses: Boolean) {
        reporters.forEach { it.reportPurchase(orderNumber, price, items, pushIsOn, isHistoryAddress, isPaidBonuses) }
    }

    override fun reportShowCart(cartSize: Int, cartPrice: Float) {
        reporters.forEach { it.reportShowCart(cartSize, cartPrice) }
    }

    override fun reportChangeDelivery(type: Delivery.DeliveryType) {
        reporters.forEach { it.reportChangeDelivery(type) }
    }

    override fun reportRemoveFromCart(id: Int, name: String, price: Double, quantity: Double, sourceScreenName: String) {
        reporters.forEach { it.reportRemoveFromCart(id, name, price, quantity, sourceScreenName) }
    }

    override fun reportClearCart() {
        reporters.forEach { it.reportClearCart() }
    }

    override fun reportAddToCart(id: Int, name: String, price: Double, quantity: Double, sourceScreenName: String) {
        reporters.forEach { it.reportAddToCart(id, name, price, quantity, sourceScreenName) }
    }

    override fun reportAddRecommendedProduct(id: Int, name: String, price: Double, quantity: Double, sourceScreenName: String) {
        reporters.forEach { it.reportAddRecommendedProduct(id, name, price, quantity, sourceScreenName) }
    }

    override fun reportSourceScreenTime(screenName: String?, screenTime: Long) {
        reporters.forEach { it.reportSourceScreenTime(screenName, screenTime) }
    }
}
