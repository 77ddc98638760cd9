package analytics

/** Buttons whose taps are reported; the constant's name is sent as button_name. */
enum class AnalyticsButton {
    ADDRESS_ON_MAP,
    BACK_FROM_ADDRESS,
    BONUSES_IN_CATALOG,
    CATALOG_CATEGORIES,
    CATALOG_SUBCATEGORIES,
    CHOOSE_CITY,
    CHOOSE_USER_ADDRESS,
    CONFIRM_ADDRESS,
    DELIVERY_INFO,
    DELIVERY_TYPE,
    GET_CURRENT_GEOPOSITION,
    SEARCH_CATALOG,
    SIDE_MENU,
    SORT_CATALOG,
    STORIES,
}
