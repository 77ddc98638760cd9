package app.mapping

import model.Category
import model.CategoryEntry
import model.Product
import comment.CommentEntity
import kh.AdditionalSale
import kh.CatalogItem
import kh.CategoryTagEntity

/**
 * Turns catalog entities into model types, replacing most missing strings, lists and numbers with
 * defaults so the model never sees null there.
 */
class CatalogEntityMapper(
    private val kitchenCommentEntityMapper: dagger.Lazy<CommentEntity>
) {

    fun filterCategoryTags(catalogItemTags: List<Int>, categoryTags: List<CategoryTagEntity>): List<CategoryTagEntity> {
        // Keeps the order of categoryTags, not of the ids. An id listed twice still yields one
        // tag, and ids with no matching tag are dropped.
        return categoryTags.filter { catalogItemTags.contains(it.id) }
    }

    fun mapCategoryTags(
        catalogItemTags: List<Int>?,
        categoryTags: List<CategoryTagEntity>
    ): List<CategoryEntry> {
        // A null or empty id list gives an empty result without scanning categoryTags.
        return (catalogItemTags
            ?.takeIf(List<Int>::isNotEmpty)
            ?.let { ids -> filterCategoryTags(ids, categoryTags).map(::mapCategoryTag) }
            ?: emptyList())
    }

    fun resolveVisualType(visualTypeEntity: Int, isCanBeCombo: Boolean): Product.VisualType {
        return when(Product.VisualType.fromId(visualTypeEntity)) {
            Product.VisualType.SIMPLE -> Product.VisualType.SIMPLE
            Product.VisualType.ICON -> Product.VisualType.ICON
            // COMBO is downgraded to ICON when the caller does not allow it, so the result is
            // COMBO only if isCanBeCombo is true.
            Product.VisualType.COMBO -> {
                if (isCanBeCombo) Product.VisualType.COMBO
                else Product.VisualType.ICON
            }
        }
    }

    fun mapCategoryTag(entity: CategoryTagEntity): CategoryEntry {
        return CategoryEntry(
            id = entity.id,
            name = entity.name,
            imageUrl = entity.imageUrl,
            printerTagId = entity.printerTagId,
            pictureId = ""
        )
    }

    fun mapModifierOption(entity: CatalogItem.ModifierOptionEntity): Product.ModifierOption {
        return Product.ModifierOption(
            id = entity.id,
            modifierId = entity.modifierId,
            sort = entity.sort,
            attributeValueItemId = entity.attributeValueItemId,
            externalId = entity.externalId,
            localization = mapLocalization(entity.localization)
        )
    }

    /**
     * A null localization stays null, while each missing field inside a present one becomes an
     * empty string.
     */
    fun mapLocalization(entity: CatalogItem.ModifierLocalization?): Product.Localization? {
        return entity?.run {
            Product.Localization(
                nameRu = nameRu ?: "",
                nameKz = nameKz ?: "",
                shortDescriptionRu = shortDescriptionRu ?: "",
                shortDescriptionKz = shortDescriptionKz ?: "",
                descriptionRu = descriptionRu ?: "",
                descriptionKz = descriptionKz ?: "",
                washingRu = washingRu ?: "",
                washingKz = washingKz ?: "",
                lcbo = lcbo ?: ""
            )
        }
    }

    fun mapModifierGroups(
        modifierGroupEntities: List<CatalogItem.ModifierGroupEntity>?,
        availableModifiersEntities: List<CatalogItem.ModifierEntity>?
    ): List<Product.ProductVariant> {
        // If either list is null or empty, every group is dropped, even groups that exist, because
        // no group could hold modifiers.
        if (modifierGroupEntities.isNullOrEmpty() || availableModifiersEntities.isNullOrEmpty()) {
            return emptyList()
        }
        return modifierGroupEntities.map { group ->
            mapModifierGroup(group, availableModifiersEntities)
        }
    }

    fun mapModifierGroup(
        modifierGroupEntity: CatalogItem.ModifierGroupEntity,
        availableModifiersEntities: List<CatalogItem.ModifierEntity>
    ): Product.ProductVariant {
        // Each group scans the whole modifier list, so a modifier whose availableModifierGroupId
        // matches no group is never mapped.
        val relevantModifiers = availableModifiersEntities.filter {
            it.availableModifierGroupId == modifierGroupEntity.id
        }
        return modifierGroupEntity.run {
            Product.ProductVariant(
                id = id,
                name = name,
                modes = modifierGroupEntity.modes,
                isDeleted = isDeleted,
                isForAllModes = isForAllModes,
                isObligatory = isObligatory,
                sort = sort,
                // Combo is only allowed for groups that are neither multiple nor for all modes
                visualType = resolveVisualType(visualType, !isMultiple && !isForAllModes),
                maxCountModifier = maxCountModifier,
                minCountModifier = minCountModifier,
                modifierEntities = relevantModifiers.map { mapModifier(it) },
                imagesPerRow = imagesPerRow ?: 0,
                version = version ?: 0,
                nameRu = nameRu ?: "",
                nameKz = nameKz ?: "",
                isMultiple = isMultiple
            )
        }
    }

    fun mapModifier(entity: CatalogItem.ModifierEntity): Product.VariantOption {
        return entity.run {
            Product.VariantOption(
                id = id,
                sort = sort,
                modes = modes ?: emptyList(),
                name = name,
                description = description ?: "",
                imageUrl = imageUrl ?: "",
                price = price,
                priceOfModifier = priceOfModifier,
                percentCost = percentCost,
                isEnable = isEnable,
                quantity = if (isEnable) 1.0 else quantity,
                nameRu = localization?.nameRu ?: "",
                nameKz = localization?.nameKz ?: "",
                descriptionRu = localization?.descriptionRu ?: "",
                descriptionKz = localization?.descriptionKz ?: "",
                shortDescriptionRu = localization?.shortDescriptionRu ?: "",
                shortDescriptionKz = localization?.shortDescriptionKz ?: "",
                washingRu = localization?.washingRu ?: "",
                washingKz = localization?.washingKz ?: "",
                lcbo = localization?.lcbo ?: "",
                percentOfRating = percentOfRating ?: -1f,
                stopCount = stopCount,
                minimum = minimum,
                maximum = maximum,
                isMultiple = isMultiple,
                imageId = imageId,
                priceOfMod = priceOfMod ?: 0.0,
                modVersion = modVersion,
                hasDependencies = !dependencies.isNullOrEmpty(),
                childrenModifierGroups = childrenModifierGroups,
                attributes = kitchenCommentEntityMapper.get().map(kitchenComments),
                retailId = retailId,
                availableModifierGroupId = availableModifierGroupId,
                tag = tag ?: false
            )
        }
    }

    fun mapProduct(
        entity: CatalogItem,
        categoryTags: List<CategoryTagEntity>
    ): Product {
        // categoryTags only feeds categoryEntries, and categories keeps the raw ids. Absent
        // modifierOptions stay null rather than becoming an empty list.
        return entity.run {
            Product(
                id = id,
                sort = sort,
                externalId = externalId,
                modes = modes ?: emptyList(),
                name = name,
                description = description ?: "",
                imageUrl = imageUrl ?: "",
                weight = weight,
                price = price,
                percentCost = percentCost,
                discount = discount,
                discountCart = discountCart,
                isEnable = isEnable,
                quantity = quantity,
                nameRu = localization?.nameRu ?: "",
                nameKz = localization?.nameKz ?: "",
                descriptionRu = localization?.descriptionRu ?: "",
                descriptionKz = localization?.descriptionKz ?: "",
                shortDescriptionRu = localization?.shortDescriptionRu ?: "",
                shortDescriptionKz = localization?.shortDescriptionKz ?: "",
                washingRu = localization?.washingRu ?: "",
                washingKz = localization?.washingKz ?: "",
                lcbo = localization?.lcbo ?: "",
                percentOfRating = percentOfRating ?: 0f,
                measurement = measurement,
                categoryTags = categoryTagIds ?: emptyList(),
                modVersion = modVersion,
                modPrice = modPrice ?: 0.0,
                pictureId = pictureId,
                hasDependencies = !dependencies.isNullOrEmpty(),
                dependency = dependency,
                retailId = retailId,
                attributes = kitchenCommentEntityMapper.get().map(kitchenComments),
                modifierGroups = mapModifierGroups(modifierGroups, availableModifiers),
                modifiers = modifierOptions?.map { mapModifierOption(it) },
                categories = catalogItemTags,
                categoryEntries = mapCategoryTags(catalogItemTags, categoryTags),
                primitiveType = primitiveType,
                isCombo = isCombo
            )
        }
    }

    fun mapCategory(entity: AdditionalSale): Category {
        return Category(
            categoryProducts = entity.products.map { mapProduct(it, emptyList()) },
            categoryName = entity.name.lowercase()
        )
    }

    fun mapCategories(entities: List<AdditionalSale>?): List<Category> {
        return entities?.map(::mapCategory) ?: emptyList()
    }

}
