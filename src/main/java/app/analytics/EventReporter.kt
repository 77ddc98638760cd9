/*
 * Turns each reporter call into one AnalyticsEvent plus an argument map and hands it to
 * internalSendReport, which each subclass implements to deliver the event. Screen keys are looked
 * up in CompositeReporter.screenNames. Events about a screen itself are skipped when the key is
 * unknown. An unknown source screen is left out of show-screen and product events. Login and cart
 * events send an empty source name instead.
 */
package app.analytics

import analytics.AnalyticsButton
import analytics.AnalyticsEvent
import model.Delivery
import oh.Order

abstract class EventReporter : AnalyticsReporter {

    /**
     * None of the methods below pass customArgs. report and reportClearCart send both maps empty.
     */
    abstract fun internalSendReport(event: AnalyticsEvent, args: Map<String, Any> = linkedMapOf(), customArgs: Map<String, String> = linkedMapOf())

    override fun reportShowScreen(screenName: String?, sourceScreenName: String?) {
        // A null or unregistered screenName returns before anything is sent, so no SHOW_SCREEN
        // event is reported.
        val screen = CompositeReporter.screenNames[screenName] ?: return
        val source = sourceScreenName?.let { CompositeReporter.screenNames[sourceScreenName] }
        val args = mutableMapOf("screen_name" to screen)
        source?.let {
            args.put("source_screen_name", source)
        }
        internalSendReport(AnalyticsEvent.SHOW_SCREEN, args)
    }

    override fun reportShowProductCart(name: String, id: Int, price: Double, sourceScreenName: String?) {
        val source = sourceScreenName?.let { CompositeReporter.screenNames[sourceScreenName] }
        val args = mutableMapOf<String, Any>("item_name" to name, "item_id" to id, "amount" to price)
        source?.let {
            args.put("source_screen_name", source)
        }
        internalSendReport(AnalyticsEvent.SHOW_PRODUCT_CART, args)
    }

    override fun reportLoginSuccess(typeAuthorization: AnalyticsLoginType, sourceScreenName: String, mobilePhone: String) {
        val source = CompositeReporter.screenNames[sourceScreenName] ?: ""
        internalSendReport(AnalyticsEvent.LOGIN_SUCCESS, mutableMapOf("authorization_registration" to typeAuthorization.name,
            "source_screen_name" to source))
    }

    override fun reportUsingVpn() {
        internalSendReport(AnalyticsEvent.USING_VPN, mutableMapOf("vpn_enabled" to true))
    }

    override fun reportSubcategoryClick(categoryId: Int, categoryName: String) {
        internalSendReport(AnalyticsEvent.SUBCATEGORY_CLICK, mutableMapOf<String, Any>("category_id" to categoryId,
                                                    "category_title" to categoryName))
    }

    override fun reportButtonClick(button: AnalyticsButton, additionalParam: Map<String, String>?) {
        // Extra parameters are added after button_name, so an extra entry with the key
        // "button_name" replaces the button's own name.
        val args = mutableMapOf("button_name" to button.name)
        additionalParam?.let {
            args.putAll(it)
        }
        internalSendReport(AnalyticsEvent.BUTTON_CLICK, args)
    }

    override fun reportPurchase(orderNumber: String, price: Int, items: List<Order.OrderItem>, pushIsOn: Boolean, isHistoryAddress: Boolean?, isPaidBonuses: Boolean) {
        val args = mutableMapOf<String, Any>("id" to orderNumber,
            "amount" to price, "notifications_enabled" to pushIsOn, "paid_by_bonuses" to isPaidBonuses)
        // is_history_address is sent only when it is known: null leaves the key out, while false
        // is sent as false.
        isHistoryAddress?.let {
            args.put("is_history_address",it)
        }
        internalSendReport(AnalyticsEvent.PURCHASE, args)
    }

    override fun report(event: AnalyticsEvent) = internalSendReport(event)

    override fun reportShowCart(cartSize: Int, cartPrice: Float) {
        internalSendReport(AnalyticsEvent.SHOW_CART_SCREEN,
            mutableMapOf<String, Any>("cart_size" to cartSize, "cart_price" to cartPrice))
    }

    override fun reportChangeDelivery(type: Delivery.DeliveryType) {
        internalSendReport(AnalyticsEvent.CHANGE_DELIVERY, mutableMapOf("order_type" to type.name))
    }

    override fun reportRemoveFromCart(id: Int, name: String, price: Double, quantity: Double, sourceScreenName: String) {
        val source = CompositeReporter.screenNames[sourceScreenName] ?: ""
        internalSendReport(AnalyticsEvent.REMOVE_FROM_CART,
            mutableMapOf<String, Any>("amount" to price,
                "item_id" to id,
                "item_name" to name,
                "source_screen_name" to source))
    }

    override fun reportClearCart() {
        internalSendReport(AnalyticsEvent.CLEAR_CART)
    }

    override fun reportAddToCart(id: Int, name: String, price: Double, quantity: Double, sourceScreenName: String) {
        val source = CompositeReporter.screenNames[sourceScreenName] ?: ""
        internalSendReport(AnalyticsEvent.ADD_TO_CART,
            mutableMapOf<String, Any>("item_id" to id,
                "item_name" to name,
                "amount" to price,
                "source_screen_name" to source))
    }

    override fun reportAddRecommendedProduct(id: Int, name: String, price: Double, quantity: Double, sourceScreenName: String) {
        val source = CompositeReporter.screenNames[sourceScreenName] ?: ""
        internalSendReport(AnalyticsEvent.ADD_RECOMMENDED_CART_PRODUCT,
            mutableMapOf<String, Any>("item_id" to id,
                "item_name" to name,
                "amount" to price,
                "source_screen_name" to source))
    }

    override fun reportSourceScreenTime(screenName: String?, screenTime: Long) {
        val screen = CompositeReporter.screenNames[screenName] ?: return
        // The registered display name becomes the argument key itself, for example "catalog"
        // registered as "Catalog" with 1200 gives {"Catalog": 1200}.
        internalSendReport(AnalyticsEvent.SOURCE_SCREEN_TIME, mutableMapOf(screen to screenTime))
    }

}
