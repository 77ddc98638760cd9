package appbar

/** What the cart's app bar shows. */
data class CartToolbarModel(val title: String)
