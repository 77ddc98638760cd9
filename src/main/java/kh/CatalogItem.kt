/*
 * Holds one menu product as the server sends it, with nested types for the kitchen comments,
 * modifier groups, available modifiers and modifier options it carries. These are sibling lists on
 * the product rather than a tree, and they relate to each other only through Int id fields. The
 * types hold data and have no behaviour.
 */
package kh

/**
 * A product of the menu, with its modifier groups and modifiers (menu/catalog, menu/product/{id}).
 */
data class CatalogItem(
    val id: Int,
    val sort: Int,
    val externalId: String?,
    val modes: List<Int>?,
    val name: String,
    val description: String?,
    val imageUrl: String?,
    val weight: String?,
    val price: Double,
    val percentCost: Double?,
    val discount: Double?,
    val discountCart: Double?,
    val isEnable: Boolean,
    val quantity: Double,
    val localization: ModifierLocalization?,
    val percentOfRating: Float?,
    val measurement: String?,
    val categoryTagIds: List<Int>?,
    val modVersion: Int?,
    val modPrice: Double?,
    val pictureId: String?,
    val dependencies: List<Int>?,
    val dependency: Int?,
    val retailId: String?,
    val kitchenComments: List<KitchenComment>?,
    val modifierGroups: List<ModifierGroupEntity>?,
    val availableModifiers: List<ModifierEntity>?,
    val modifierOptions: List<ModifierOptionEntity>?,
    val catalogItemTags: List<Int>?,
    val primitiveType: String?,
    val isCombo: Boolean
) {
    /**
     * A kitchen comment; both the product and each ModifierEntity carry lists of these.
     */
    data class KitchenComment(val id: Int, val name: String?)

    /**
     * An option that names its modifier by modifierId and is ordered by sort; its texts come from
     * a localization block.
     */
    data class ModifierOptionEntity(
        val id: Int,
        val modifierId: Int,
        val sort: Int,
        val attributeValueItemId: Int?,
        val externalId: String?,
        val localization: ModifierLocalization?
    )

    /**
     * Localized texts as Ru and Kz pairs, shared by products, modifiers and options; any field may
     * be null.
     */
    data class ModifierLocalization(
        val nameRu: String?,
        val nameKz: String?,
        val shortDescriptionRu: String?,
        val shortDescriptionKz: String?,
        val descriptionRu: String?,
        val descriptionKz: String?,
        val washingRu: String?,
        val washingKz: String?,
        val lcbo: String?
    )

    /**
     * A modifier group with its choice rules: isObligatory, isMultiple, min and max modifier
     * counts, and a modes list next to an isForAllModes flag.
     */
    data class ModifierGroupEntity(
        val id: Int,
        val name: String?,
        val modes: List<Int>?,
        val isDeleted: Boolean,
        val isForAllModes: Boolean,
        val isObligatory: Boolean,
        val sort: Int,
        val visualType: Int,
        val isMultiple: Boolean,
        val maxCountModifier: Int,
        val minCountModifier: Int,
        val imagesPerRow: Int?,
        val version: Int?,
        val nameRu: String?,
        val nameKz: String?
    )

    /**
     * A modifier that holds availableModifierGroupId, dependencies and childrenModifierGroups as
     * ids rather than objects; price, priceOfModifier and priceOfMod are separate fields from the
     * server.
     */
    data class ModifierEntity(
        val availableModifierGroupId: Int,
        val id: Int,
        val sort: Int,
        val modes: List<Int>?,
        val name: String?,
        val description: String?,
        val imageUrl: String?,
        val price: Double,
        val priceOfModifier: Double,
        val percentCost: Double?,
        val isEnable: Boolean,
        val quantity: Double,
        val localization: ModifierLocalization?,
        val percentOfRating: Float?,
        val stopCount: Int?,
        val minimum: Int,
        val maximum: Int,
        val isMultiple: Boolean,
        val imageId: String?,
        val priceOfMod: Double?,
        val modVersion: Int?,
        val dependencies: List<Int>?,
        val childrenModifierGroups: List<Int>?,
        val kitchenComments: List<KitchenComment>?,
        val retailId: String?,
        val tag: Boolean?
    )
}
