/*
 * Server data of a catalog product with its variants, plus the cart in the form the server
 * exchanges it. [Product.variants] lists [ProductVariant] groups, each with its [VariantOption]s.
 * Labels carry optional [Extra] display data. [Cart] holds an optional list of [CartItem]
 * positions, each with its [CartItem.CartModifier]s and comments as [Attribute].
 * [CartItem.quantity] is a Double, not a count. [ids] and [comments] of a product may be null
 * here, while the app-side [CatalogItemModel] requires them.
 */
package entity

/** A catalog product as the server sends it, with its variants (app.mapper.ProductMapper). */
data class Product(
    val id: Int,
    val categoryId: Int,
    val name: String,
    val tags: List<String>?,
    val brand: String?,
    val nativeTitle: String?,
    val image: String?,
    val price: Double,
    val oldPrice: Double?,
    val unitPrice: Double?,
    val variantPrice: Double?,
    val weight: String?,
    val isAvailable: Boolean,
    val discount: Double?,
    val description: String?,
    val sku: String?,
    val barcode: String?,
    val category: String?,
    val vendor: String?,
    val country: String?,
    val packing: String?,
    val note: String?,
    val thumbnail: String?,
    val isNew: Boolean,
    val rating: Float,
    val reviews: Int,
    val tagIds: List<Int>,
    val stock: Int?,
    val volume: String?,
    val minQuantity: Int,
    val hasVariants: Boolean,
    val variants: List<ProductVariant>,
    val ids: List<Int>?,
    val comments: List<Attribute>?,
    val labels: List<Label>?,
    val notes: List<CategoryEntry>,
    val badge: String?,
) {
    /**
     * The two kinds a [ProductVariant.type] can take.
     */
    enum class VariantType { SIMPLE, COMBO }

    /**
     * A group of [options] under one [groupId]. The counts [limit], [minimum] and [maximum] and
     * the four flags are kept exactly as sent; nothing here checks them against one another.
     */
    data class ProductVariant(
        val groupId: Int,
        val name: String?,
        val title: String?,
        val subtitle: String?,
        val type: VariantType,
        val limit: Int,
        val options: List<VariantOption>,
        val description: String?,
        val extra: String?,
        val ids: List<Int>,
        val minimum: Int,
        val maximum: Int,
        val isMultiple: Boolean,
        val isMultipleItem: Boolean,
        val isMultipleChoice: Boolean,
        val isRequired: Boolean,
    )

    /**
     * One option of a group. Every field except [color] is non-null. Compared with
     * [CatalogItemModel.Modifier], it has no nested modifiers and no [required] field, but it adds
     * [group] and [isDefault].
     */
    data class VariantOption(
        val id: Int,
        val code: Int,
        val subtitles: List<String>,
        val name: String,
        val nativeTitle: String,
        val image: String,
        val price: Double,
        val oldPrice: Double,
        val weight: Double,
        val available: Boolean,
        val step: Double,
        val description: String,
        val brand: String,
        val sku: String,
        val barcode: String,
        val category: String,
        val vendor: String,
        val country: String,
        val packing: String,
        val note: String,
        val rating: Float,
        val reviews: Int,
        val stock: Int,
        val volume: Int,
        val position: Int,
        val minQuantity: Int,
        val discount: Double,
        val maxQuantity: Int,
        val isNew: Boolean,
        val ids: List<Int>,
        val color: String?,
        val group: Int,
        val isDefault: Boolean,
    )

    /**
     * Extra display data of a [Label]. Only [id] is required.
     */
    data class Extra(
        val id: Int,
        val title: String?,
        val text: String?,
        val image: String?,
        val color: String?,
        val background: String?,
        val link: String?,
        val icon: String?,
        val description: String?,
    )

    /**
     * Has the same fields as [CatalogItemModel.ItemState]: a label with optional [extra].
     */
    data class Label(val id: Int, val title: String?, val type: String?, val text: String?, val color: String?, val extra: Extra?)
}

/** A note on a product: a titled text with an icon. */
data class CategoryEntry(val id: Int, val title: String?, val icon: String?, val text: String?)

/** The cart as the server sends it: its positions. */
data class Cart(val items: List<CartItem>?)

/** A position of the cart as the server takes and sends it. */
data class CartItem(
    val productId: Int,
    val name: String,
    val brand: String?,
    val imageUrl: String?,
    val price: Double,
    val unitPrice: Double?,
    val comment: String?,
    val quantity: Double,
    val isAvailable: Boolean,
    val discount: Double?,
    val effectivePrice: Double,
    val isGift: Boolean,
    val giftId: Int?,
    val oldPrice: Double?,
    val modifiers: List<CartModifier>,
    val ingredientIds: List<Int>,
    val comments: List<Attribute>,
    val promoEventId: Int?,
    val groupId: Int?,
    val tags: List<String>,
) {
    /**
     * A modifier on a cart position, with its price, count and [isFree] flag. All fields are
     * required.
     */
    data class CartModifier(val id: Int, val name: String, val price: Double, val isFree: Boolean, val count: Int)
}
