package home

import model.Cart
import model.CartProduct
import model.PromoPage
import settings.AppSettings

/** The catalog by category, the count of each product in the cart, and the cart itself. */
data class CatalogWithCart(
    val products: List<CartProduct>,
    val counts: Map<Int, Int>,
    val cart: Cart,
)

/** What the home screen shows first: the stories, the app settings and the catalog with the cart. */
data class HomeInitialData(
    val banners: PromoPage,
    val settings: AppSettings,
    val catalogAndCart: CatalogWithCart,
)
