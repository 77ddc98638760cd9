/*
 * The app-side product for the catalog card. It keeps the prices, availability, rating and stock
 * next to its variants as [OptionGroup] lists, its comments as [CommentModel], and its labels and
 * notes as the nested [ItemState] and [Note]. [effectivePrice] is required, while [oldPrice],
 * [unitPrice] and [discount] may be null. The nested [Modifier] describes one option and can hold
 * further [Modifier]s in its own list, so options nest to any depth.
 */
package entity

import model.CommentModel
import option.OptionGroup

/** A product as the catalog's product card shows it (app.mapper.ProductMapper). */
data class CatalogItemModel(
    val id: Int,
    val categoryId: Int,
    val name: String,
    val tags: List<String>?,
    val brand: String?,
    val nativeTitle: String?,
    val imageUrl: String?,
    val price: Double,
    val oldPrice: Double?,
    val unitPrice: Double?,
    val effectivePrice: Double,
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
    val variants: List<OptionGroup>,
    val ids: List<Int>,
    val comments: List<CommentModel>,
    val labels: List<ItemState>?,
    val notes: List<Note>,
    val badge: String?,
) {
    /** An option of a variant; [required] is 1 for one that must be chosen, [count] how many are. */
    data class Modifier(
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
        val modifiers: List<Modifier>,
        val color: String?,
        val groupId: Int,
        val required: Int,
        val count: Int = 0,
    ) {
        /**
         * True only when [required] equals 1. A value of 0, 2 or any other number reads as false,
         * and [count] plays no part.
         */
        val isRequired: Boolean get() = required == 1
    }

    /**
     * Extra display data of a label: colours, icon, link and texts. Only [id] is required.
     */
    data class ExtraInfo(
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

    /** A label over the product card. */
    data class ItemState(val id: Int, val title: String?, val type: String?, val text: String?, val color: String?, val extra: ExtraInfo?)

    /**
     * A product note. Unlike the optional fields of [ItemState], [text] is non-null, so the mapper
     * must always supply a value.
     */
    data class Note(val id: Int, val title: String?, val icon: String?, val text: String)
}
