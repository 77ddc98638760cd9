package navigation

import ru.obterel.android.R

/**
 * One entry of the drawer. Built-in entries carry a [titleRes] and an in-app [url] key; entries
 * from the server carry their own [title] and link.
 */
data class NavigationItem(
    val titleRes: Int?,
    val title: String?,
    val image: String?,
    val isExternal: Boolean,
    val url: String = image.orEmpty(),
) {
    companion object {
        fun restaurantItems(visible: Boolean): List<NavigationItem> =
            if (visible) {
                listOf(
                    NavigationItem(R.string.navigation_departments, null, null, false, "departments_navigation_url"),
                    NavigationItem(R.string.navigation_delivery_conditions, null, null, false, "delivery_conditions_navigation_url"),
                )
            } else {
                emptyList()
            }
    }
}
