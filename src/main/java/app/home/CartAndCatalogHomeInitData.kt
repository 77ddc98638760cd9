/*
 * Bundles catalog products, an Int-to-Int subcategory map and the cart.
 */
package app.home

import model.Cart
import model.CartProduct

data class CartAndCatalogHomeInitData(
    val catalog: List<CartProduct>,
    val subcategory: Map<Int, Int>,
    val cart: Cart
)
