package menu

/**
 * An entry of the side menu that the server sends: its title, the page it opens and its icon.
 */
data class MenuItem(val title: String?, val slug: String?, val image: String? = null)
