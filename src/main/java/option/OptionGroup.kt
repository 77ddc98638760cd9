/*
 * Product option groups: both kinds carry id, name, limit, options and texts; the choice kind adds
 * ids, variant type, minimum and maximum, choice type and whether it is required.
 */
package option

import entity.CatalogItemModel.Modifier
import entity.Product.VariantType

/** A variant of a product with its options: one to choose, or several ([ChoiceOptionGroup]). */
sealed interface OptionGroup

data class SimpleOptionGroup(
    val groupId: Int,
    val name: String?,
    val limit: Int,
    val options: List<Modifier>,
    val description: String?,
    val extra: String?,
) : OptionGroup

/**
 * minimum and maximum are stored as given; this type does not check them against options or limit.
 */
data class ChoiceOptionGroup(
    val groupId: Int,
    val name: String?,
    val limit: Int,
    val options: List<Modifier>,
    val description: String?,
    val extra: String?,
    val ids: List<Int>,
    val type: VariantType,
    val minimum: Int,
    val maximum: Int,
    val choiceType: ChoiceType,
    val isRequired: Boolean,
) : OptionGroup {
    enum class ChoiceType {
        SINGLE_ITEM_SINGLE_CHOICE, SINGLE_ITEM_MULTIPLE_CHOICE, MULTIPLE_ITEM_SINGLE_CHOICE, MULTIPLE_ITEM_MULTIPLE_CHOICE
    }
}
