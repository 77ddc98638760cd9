/*
 * Lists the events the app reports. Each is sent under its constant name in lower case, so
 * renaming a constant changes the event the service receives.
 */
package analytics

/** The analytics events the app sends; [eventName] is what the analytics service receives. */
enum class AnalyticsEvent {
    SHOW_SCREEN,
    SHOW_PRODUCT_CART,
    LOGIN_SUCCESS,
    USING_VPN,
    SUBCATEGORY_CLICK,
    BUTTON_CLICK,
    PURCHASE,
    SHOW_CART_SCREEN,
    CHANGE_DELIVERY,
    REMOVE_FROM_CART,
    CLEAR_CART,
    ADD_TO_CART,
    ADD_RECOMMENDED_CART_PRODUCT,
    SOURCE_SCREEN_TIME,
    ADDITIONAL_PRODUCT,
    ADD_ITEM_BY_PLUS,
    REMOVE_ITEM_BY_MINUS,
    REMOVE_ITEM_BY_SWIPE,
    RECOMMEND_PRODUCT,
    SWITCH_PRIVATE_HOUSE,
    INPUT_FLAT,
    INPUT_INTERCOM,
    INPUT_ENTRANCE,
    INPUT_FLOOR,
    INPUT_COMMENT_ADDRESS,
    EDIT_ADDRESS_INFO;

    /**
     * For example, ADD_TO_CART becomes add_to_cart; lowercase() does not depend on the device
     * locale.
     */
    val eventName: String
        get() = name.lowercase()
}
