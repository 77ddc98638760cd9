package order

/** The cart as checkout's checks read it: its products and the positions that hold them. */
data class Cart(val products: List<Product>?, val items: List<Item>) {
    data class Item(val productIds: List<Int>)
}

data class Product(val id: Int, val isAvailable: Boolean)
