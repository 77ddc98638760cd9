package nh

/**
 * An item of the side (burger) menu, GET info/getSidebarMenuMobile.
 */
data class MenuItem(val title: String?, val slug: String?, val image: String?, val url: String?, val isExternal: Boolean?)
