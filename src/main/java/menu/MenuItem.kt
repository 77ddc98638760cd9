package menu

/** An entry of the side menu that the server sends (info/getSidebarMenuMobile). */
typealias MenuItem = nh.MenuItem
