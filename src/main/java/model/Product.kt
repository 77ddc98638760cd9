/*
 * Plain data classes for catalog products and their modifier groups, the add-on groups offered
 * with the cart, and the promo, search, bonus and service pages. A Product carries ProductVariant
 * groups, each holding VariantOption modifiers, and each group has a VisualType decoded from its
 * numeric id. CartProduct groups ProductOption entries. The few computed members only give other
 * names to stored fields, so reading either name returns the same value.
 */
package model

/**
 * A group of additional products offered with the cart; the first [includedCount] selected are free.
 */
data class CartProduct(
    val groupId: String,
    val title: String? = null,
    val description: String? = null,
    val price: Float = 0f,
    val maxCount: Int? = null,
    val includedCount: Int? = null,
    val options: List<ProductOption> = emptyList(),
) {
    /**
     * Reads includedCount unchanged, so null means no free amount was given; with includedCount 2
     * and three options selected, one selection is paid.
     */
    val freeCount: Int? get() = includedCount
    /**
     * Gives the options list a second name; both names read the same list.
     */
    val products: List<ProductOption> get() = options
}

/** A product of an additional group and how many of it the user selected. */
data class ProductOption(
    val id: Int,
    val name: String? = null,
    val image: String? = null,
    val count: Int = 0,
    val isEnabled: Boolean = true,
    val price: Double = 0.0,
    val weight: String? = null,
    val rating: Float = 0f,
    val hasModifiers: Boolean = false,
    /** How much cheaper than its full price it is now. */
    val discount: Double? = null,
) {
    /**
     * The option's own id under the name callers of an option use.
     */
    val optionId: Int get() = id
    /**
     * The selected count under a second name; 0 when nothing of it is chosen.
     */
    val quantity: Int get() = count
}

/** A catalog product with its modifier groups. */
data class Product(
    val id: Int,
    val sort: Int = 0,
    val externalId: String? = null,
    val modes: List<Int> = emptyList(),
    val name: String = "",
    val description: String = "",
    val imageUrl: String = "",
    val weight: String? = null,
    val price: Double = 0.0,
    val percentCost: Double? = null,
    val discount: Double? = null,
    val discountCart: Double? = null,
    val isEnable: Boolean = true,
    val quantity: Double = 0.0,
    val nameRu: String = "",
    val nameKz: String = "",
    val descriptionRu: String = "",
    val descriptionKz: String = "",
    val shortDescriptionRu: String = "",
    val shortDescriptionKz: String = "",
    val washingRu: String = "",
    val washingKz: String = "",
    val lcbo: String = "",
    val percentOfRating: Float = 0f,
    val measurement: String? = null,
    val categoryTags: List<Int> = emptyList(),
    val modVersion: Int? = null,
    val modPrice: Double = 0.0,
    val pictureId: String? = null,
    val hasDependencies: Boolean = false,
    val dependency: Int? = null,
    val retailId: String? = null,
    val attributes: List<CommentModel> = emptyList(),
    val modifierGroups: List<ProductVariant> = emptyList(),
    val modifiers: List<ModifierOption>? = null,
    val categories: List<Int>? = null,
    val categoryEntries: List<CategoryEntry> = emptyList(),
    val primitiveType: String? = null,
    val isCombo: Boolean = false,
) {
    /** How a modifier group is drawn: a list, icons, or a combo of required choices. */
    enum class VisualType(val id: Int) {
        /**
         * Each constant carries the numeric id that fromId matches against.
         */
        SIMPLE(0), ICON(1), COMBO(2);

        /**
         * Lookup from the numeric id to the enum constant.
         */
        companion object {
            /**
             * Scans every constant for a matching id and falls back to SIMPLE when none matches,
             * so an unlisted id such as 7 draws as a plain list and does not throw.
             */
            fun fromId(id: Int): VisualType = entries.firstOrNull { it.id == id } ?: SIMPLE
        }
    }

    /**
     * Links a product to a modifier through modifierId, in sort order; localization is null when
     * no texts come with it.
     */
    data class ModifierOption(
        val id: Int,
        val modifierId: Int,
        val sort: Int,
        val attributeValueItemId: Int?,
        val externalId: String?,
        val localization: Localization?,
    )

    /**
     * Modifier texts in the same Ru/Kz pairs as Product's own fields, but here none has a default,
     * so every field must be given.
     */
    data class Localization(
        val nameRu: String,
        val nameKz: String,
        val shortDescriptionRu: String,
        val shortDescriptionKz: String,
        val descriptionRu: String,
        val descriptionKz: String,
        val washingRu: String,
        val washingKz: String,
        val lcbo: String,
    )

    /** A modifier group of the product. */
    data class ProductVariant(
        val id: Int,
        val name: String?,
        val modes: List<Int>?,
        val isDeleted: Boolean,
        val isForAllModes: Boolean,
        val isObligatory: Boolean,
        val sort: Int,
        val visualType: VisualType,
        val maxCountModifier: Int,
        val minCountModifier: Int,
        val modifierEntities: List<VariantOption>,
        val imagesPerRow: Int,
        val version: Int,
        val nameRu: String,
        val nameKz: String,
        val isMultiple: Boolean,
    )

    /** A modifier of a group. */
    data class VariantOption(
        val id: Int,
        val sort: Int,
        val modes: List<Int>,
        val name: String?,
        val description: String,
        val imageUrl: String,
        val price: Double,
        val priceOfModifier: Double,
        val percentCost: Double?,
        val isEnable: Boolean,
        val quantity: Double,
        val nameRu: String,
        val nameKz: String,
        val descriptionRu: String,
        val descriptionKz: String,
        val shortDescriptionRu: String,
        val shortDescriptionKz: String,
        val washingRu: String,
        val washingKz: String,
        val lcbo: String,
        val percentOfRating: Float,
        val stopCount: Int?,
        val minimum: Int,
        val maximum: Int,
        val isMultiple: Boolean,
        val imageId: String?,
        val priceOfMod: Double,
        val modVersion: Int?,
        val hasDependencies: Boolean,
        val childrenModifierGroups: List<Int>?,
        val attributes: List<CommentModel>,
        val retailId: String?,
        val availableModifierGroupId: Int,
        val tag: Boolean,
    )
}

/** A kitchen comment the user can tick for a product. */
data class CommentModel(val id: Int, val name: String?, val checked: Boolean = false)

/** A tag of catalog products. */
data class CategoryEntry(
    val id: Int,
    val name: String?,
    val imageUrl: String?,
    val printerTagId: Int?,
    val pictureId: String,
)

/**
 * A promotion shown at positionId; its texts and picture id may all be null.
 */
data class Promotion(
    val id: Int,
    val positionId: Int,
    val senderCompanyName: String?,
    val title: String?,
    val description: String?,
    val pictureId: String?,
)

/** A catalog category with its products. */
data class Category(val categoryProducts: List<Product>, val categoryName: String)

/** The order the catalog is sorted in. */
enum class ProductSort { DEFAULT, PRICE_ASC, PRICE_DESC, POPULAR }

/**
 * The products found for query; query may be null.
 */
data class SearchResult(val query: String?, val products: List<Product>)

/**
 * The term list may be null, while users is always a list.
 */
data class SearchHistory(val term: List<String>?, val users: List<String>)

/** A promo page: its banners. */
data class PromoPage(val id: Int? = null, val title: String? = null, val items: List<PromoItem> = emptyList()) {
    /**
     * One banner of a promo page; productId and categoryId are Strings here while Product.id is an
     * Int, so a tap that opens a product has to convert them.
     */
    data class PromoItem(
        val id: Int,
        val title: String? = null,
        val subtitle: String? = null,
        val buttonText: String? = null,
        val imageUrl: String? = null,
        val description: String? = null,
        val destinationType: String? = null,
        val productId: String? = null,
        val categoryId: String? = null,
        val destination: String? = null,
    )
}

/** The bonus programme: its levels. */
data class BonusProgram(
    val id: Int?,
    val title: String?,
    val description: String?,
    val rows: Int?,
    val count: Int,
    val slots: List<Slot>,
) {
    /**
     * One level of the bonus programme; each field may be null.
     */
    data class Slot(val value: String?, val name: String?, val firstValue: String?, val image: String?)
}

/** The user's year in review. */
data class UserYearReview(
    val ordersCount: Int? = null,
    val savedMoney: Double? = null,
    val promocodesCount: Int? = null,
    val promocode: Promocode? = null,
) {
    /**
     * A promocode and the kind of benefit it gives.
     */
    data class Promocode(val code: String, val type: PromoType) {
        /**
         * UNDEFINED is a separate case, so a when over PromoType must handle it alongside the
         * three named kinds.
         */
        enum class PromoType { DISCOUNT, GIFT, BONUS, UNDEFINED }
    }
}

/** A service page: its options and the items it offers. */
data class Service(
    val version: Int?,
    val options: List<Option>?,
    val description: String?,
    val title: String?,
    val items: List<PromoItem>,
) {
    /**
     * Has the same simple name as PromoPage.PromoItem but different fields, so outside Service it
     * must be written Service.PromoItem.
     */
    data class PromoItem(
        val title: String?,
        val destination: String?,
        val target: String?,
        val type: String?,
        val id: Int,
        val isActive: Boolean?,
        val image: String?,
        val description: String?,
        val tag: String?,
        val name: String?,
    )
}

/**
 * A priced option of a service; price is a nullable Int, unlike the Double prices elsewhere.
 */
data class Option(val id: Int, val name: String?, val price: Int?)
