package app.promo

/**
 * An entry of the side menu (GET info/getSidebarMenuMobile).
 */
typealias PromoCategory = nh.MenuItem
