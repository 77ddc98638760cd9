package model

/**
 * A product as the catalog and the product card show it; [countInCart] is how many are in the
 * cart.
 */
data class CatalogItemModel(
    val id: Int,
    val name: String,
    val description: String? = null,
    val imageUrl: String? = null,
    val weight: String? = null,
    val price: Double = 0.0,
    val countInCart: Int = 0,
    val modifiers: List<Modifier> = emptyList(),
    /** The names of the product's tags. */
    val tags: List<String> = emptyList(),
) {
    /** A modifier the product can be ordered with, and how many of it are chosen. */
    data class Modifier(val id: Int, val groupId: Int?, val name: String?, val price: Double, val count: Int = 0)

    /** A label over the product card (e.g. "Новинка"). */
    data class ItemState(val title: String?, val color: String?)
}
