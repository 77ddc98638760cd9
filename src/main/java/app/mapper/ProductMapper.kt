/*
 * Converts Product entities into CatalogItemModel for the catalog, and catalog models back into
 * CartItem for the cart. Each variant becomes an option group: multiple variants become a
 * ChoiceOptionGroup with a choice type taken from two flags, and the rest become a
 * SimpleOptionGroup. An optional cart marks which of a product's comments are already checked.
 * effectivePrice chooses the shown price from the base price, a variant price or the cheapest
 * option.
 */
package app.mapper

import entity.Attribute
import entity.Cart
import entity.CartItem
import entity.CategoryEntry
import entity.Product
import entity.CatalogItemModel
import model.CommentModel
import option.ChoiceOptionGroup
import option.OptionGroup
import option.SimpleOptionGroup

class ProductMapper {

    /**
     * Both a null list and an empty list give an empty result.
     */
    fun toProducts(list: List<Product>?, cart: Cart?): List<CatalogItemModel> {
        return if (list == null || list.isEmpty()) emptyList()
        else list.map { toProduct(it, cart) }
    }

    /**
     * The cart is used only by toOptions. Labels stay null when the product has none, while ids
     * and notes fall back to empty lists.
     */
    fun toProduct(item: Product, cart: Cart?): CatalogItemModel {
        return CatalogItemModel(
            item.id,
            item.categoryId,
            item.name,
            item.tags,
            item.brand,
            item.nativeTitle,
            item.image,
            item.price,
            item.oldPrice,
            item.unitPrice,
            effectivePrice(item),
            item.weight,
            item.isAvailable,
            item.discount,
            item.description,
            item.sku,
            item.barcode,
            item.category,
            item.vendor,
            item.country,
            item.packing,
            item.note,
            item.thumbnail,
            item.isNew,
            item.rating,
            item.reviews,
            item.tagIds,
            item.stock,
            item.volume,
            item.minQuantity,
            item.hasVariants,
            item.variants.map(::toProductVariant),
            item.ids ?: emptyList(),
            toOptions(item, cart),
            item.labels?.map(::toLabel),
            toAttributes(item.notes) ?: emptyList(),
            item.badge
        )
    }

    private fun toProductVariant(entity: Product.ProductVariant): OptionGroup {
        // The entries are the optional header first, followed by every option in its original
        // order, so each option's position shifts by one when the title is non-empty.
        val options = buildList<CatalogItemModel.Modifier> {
            // A titled variant gets a leading header entry built from its title and subtitle
            if (!entity.title.isNullOrEmpty()) {
                // The header's last argument is 1 only when no option is marked default. An option
                // itself gets 1 in toModifierModel only when it is the default.
                add(
                    CatalogItemModel.Modifier(
                        0,
                        0,
                        buildList<String> { entity.subtitle?.let { add(it) } },
                        entity.title!!,
                        "",
                        "",
                        0.0,
                        0.0,
                        0.0,
                        false,
                        0.0,
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        0f,
                        0,
                        0,
                        0,
                        0,
                        0,
                        0.0,
                        -1,
                        false,
                        emptyList(),
                        emptyList(),
                        null,
                        entity.groupId,
                        if (entity.options.any { it.isDefault }) 0 else 1
                    )
                )
            }

            addAll(entity.options.map { toModifierModel(it) })
        }

        // Only the choice group carries type, minimum, maximum, choice type and the required flag.
        // The simple group keeps the basic fields and the options unchanged.
        val modifiers = if (entity.isMultiple) {
            // In a combo without any required option the first option becomes required
            val groupOptions =
                if (entity.type == Product.VariantType.COMBO && !options.any { it.isRequired })
                    // Index 0 is the header when the variant has a title, so the first real option
                    // follows it at index 1.
                    options.mapIndexed { index, modifier -> if (index == (if (entity.title.isNullOrEmpty()) 0 else 1)) modifier.copy(required = 1) else modifier }
                else options

            // For example, a titled combo with entries [header, A, B] and none required ends up
            // with A marked required = 1.
            ChoiceOptionGroup(
                entity.groupId,
                entity.name,
                entity.limit,
                groupOptions,
                entity.description,
                entity.extra,
                entity.ids,
                entity.type,
                entity.minimum,
                entity.maximum,
                choiceType(entity),
                entity.isRequired
            )

        } else {
            SimpleOptionGroup(
                entity.groupId,
                entity.name,
                entity.limit,
                options,
                entity.description,
                entity.extra
            )
        }

        return modifiers
    }

    /**
     * Both flags true gives MULTIPLE_ITEM_MULTIPLE_CHOICE, and both false falls through to
     * SINGLE_ITEM_SINGLE_CHOICE. isMultipleItem true with isMultipleChoice false gives
     * MULTIPLE_ITEM_SINGLE_CHOICE.
     */
    private fun choiceType(entity: Product.ProductVariant) = when {
        entity.isMultipleItem && entity.isMultipleChoice -> ChoiceOptionGroup.ChoiceType.MULTIPLE_ITEM_MULTIPLE_CHOICE
        !entity.isMultipleItem && entity.isMultipleChoice -> ChoiceOptionGroup.ChoiceType.SINGLE_ITEM_MULTIPLE_CHOICE
        entity.isMultipleItem && !entity.isMultipleChoice -> ChoiceOptionGroup.ChoiceType.MULTIPLE_ITEM_SINGLE_CHOICE
        else -> ChoiceOptionGroup.ChoiceType.SINGLE_ITEM_SINGLE_CHOICE
    }

    /**
     * The subitem list is always empty here. The last argument is 1 for the default option and 0
     * for the rest.
     */
    private fun toModifierModel(entity: Product.VariantOption): CatalogItemModel.Modifier {
        return CatalogItemModel.Modifier(
            entity.id,
            entity.code,
            entity.subtitles,
            entity.name,
            entity.nativeTitle,
            entity.image,
            entity.price,
            entity.oldPrice,
            entity.weight,
            entity.available,
            entity.step,
            entity.description,
            entity.brand,
            entity.sku,
            entity.barcode,
            entity.category,
            entity.vendor,
            entity.country,
            entity.packing,
            entity.note,
            entity.rating,
            entity.reviews,
            entity.stock,
            entity.volume,
            entity.position,
            entity.minQuantity,
            entity.discount,
            entity.maxQuantity,
            entity.isNew,
            entity.ids,
            emptyList(),
            entity.color,
            entity.group,
            if (entity.isDefault) 1 else 0
        )
    }

    /**
     * Null product comments give an empty list. A comment is checked only when the first cart item
     * with this product id has a comment with the same id. A null cart, no matching item or null
     * item comments all give false.
     */
    private fun toOptions(item: Product, cart: Cart?): List<CommentModel> {
        return item.comments?.map {
            val checked = cart?.items?.find { item.id == it.productId }
                ?.comments?.any { com -> com.id == it.id }
                ?: false

            CommentModel(it.id, it.name, checked)
        } ?: emptyList()
    }

    private fun toExtra(obj: Product.Extra?) = obj?.run {
        CatalogItemModel.ExtraInfo(
            id,
            title,
            text,
            image,
            color,
            background,
            link,
            icon,
            description
        )
    }

    private fun toLabel(obj: Product.Label) = CatalogItemModel.ItemState(
        obj.id, obj.title, obj.type, obj.text, obj.color, toExtra(obj.extra)
    )

    /**
     * Empty input returns null, which toProduct replaces with an empty list. Entries with null or
     * empty text are dropped, so a non-empty input can still give an empty list.
     */
    private fun toAttributes(list: List<CategoryEntry>): List<CatalogItemModel.Note>? {
        if (list.isEmpty()) {
            return null
        }
        val models = mutableListOf<CatalogItemModel.Note>()

        list.forEach { item ->
            if (!item.text.isNullOrEmpty()) {
                models.add(CatalogItemModel.Note(item.id, item.title, item.icon, item.text ?: ""))
            }
        }
        return models
    }

    /**
     * A product without variants shows its base price, and a set variantPrice wins next. Otherwise
     * the cheapest option is used, so options at 120.0 and 95.0 give 95.0.
     */
    fun effectivePrice(item: Product): Double {
        return when {
            !item.hasVariants -> item.price
            item.variantPrice != null -> item.variantPrice
            else -> findMinPrice(item.variants) ?: item.price
        }
    }

    // Lowest option price of the first variant that is not a multiple choice
    private fun findMinPrice(variants: List<Product.ProductVariant>): Double? {
        // An empty options list gives null, so the base price is used.
        return variants.find { !it.isMultiple }?.options?.minOfOrNull { it.price }
    }

    /**
     * Copies id, name, price and count from the modifier, and the fourth argument is always false.
     */
    fun toCartModifier(modifier: CatalogItemModel.Modifier) =
        CartItem.CartModifier(
            modifier.id,
            modifier.name,
            modifier.price,
            false,
            modifier.count
        )

    /**
     * Builds a cart entry from a catalog model plus the chosen modifiers and comments. The model's
     * effectivePrice goes into the slot after discount, and fields the model lacks are filled with
     * null, 0.0, false or empty lists.
     */
    fun toCartItem(
        model: CatalogItemModel,
        modifiers: List<CatalogItemModel.Modifier> = emptyList(),
        comment: List<Attribute> = emptyList()
    ) = CartItem(
        model.id,
        model.name,
        model.brand,
        model.imageUrl,
        model.price,
        model.unitPrice,
        null,
        0.0,
        model.isAvailable,
        model.discount,
        model.effectivePrice,
        false,
        null,
        model.oldPrice,
        modifiers.map(::toCartModifier),
        emptyList(),
        comment,
        null,
        null,
        emptyList()
    )
}
