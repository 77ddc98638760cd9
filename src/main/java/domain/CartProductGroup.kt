package domain

/**
 * A group of additional products in the cart (e.g. sauces): its [name], the chosen [items] and the
 * [discount] the free ones give.
 */
data class CartProductGroup(
    val name: String,
    val items: List<Item>,
    val discount: Int,
) {
    data class Item(val id: Int, val quantity: Int)
}
