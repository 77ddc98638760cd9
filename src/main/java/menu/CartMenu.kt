package menu

import catalog.CatalogContent

/**
 * One category of the catalog as the home screen shows it: its header, subcategory tags, products
 * and the banner product, if any.
 */
data class CartMenu(
    val header: CatalogContent.CategoryHeader,
    val tags: List<CatalogContent.SubcategoryItem>,
    val items: List<CatalogContent.CatalogItem>,
    val banner: CatalogContent.CatalogItem?,
)
