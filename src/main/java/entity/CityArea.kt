/*
 * Holds two shapes of a catalog section: [CityArea] as received and [DepartmentInfo] as shown.
 * Each carries tags, an optional legal block and a key/value span. [DepartmentInfo.description] is
 * non-null, while [CityArea.description] may be null.
 */
package entity

/** A catalog section as the server sends it (app.mapper.CatalogMapper). */
data class CityArea(
    val id: Int,
    val title: String?,
    val image: String?,
    val url: String?,
    val subtitle: String?,
    val code: String?,
    val description: String?,
    val tags: List<AreaTag>,
    val sort: Int,
    val active: Boolean,
    val ordering: Int,
    val legal: AreaLegal?,
    val span: Span,
    val hidden: Boolean,
) {
    /**
     * A section tag: value, title and colour, all optional.
     */
    data class AreaTag(val value: String?, val title: String?, val color: String?)

    data class AreaLegal(val title: String?, val text: String?, val link: String?)
}

/**
 * The key/value pair used as [CityArea.span]. [DepartmentInfo] keeps its own
 * [DepartmentInfo.DeptSpan] of the same shape.
 */
data class Span(val key: String?, val value: String?)

/** A catalog section as the app shows it. */
data class DepartmentInfo(
    val id: Int,
    val title: String?,
    val imageUrl: String?,
    val slug: String?,
    val description: String,
    val code: String?,
    val info: String?,
    val tags: List<DepartmentTag>,
    val sort: Int,
    val active: Boolean,
    val ordering: Int,
    val legal: LegalInfo?,
    val span: DeptSpan,
    val hidden: Boolean,
) {
    data class DeptSpan(val key: String?, val value: String?)

    /**
     * Unlike [CityArea.AreaLegal], this also carries [imageUrl].
     */
    data class LegalInfo(val title: String?, val text: String?, val imageUrl: String?, val link: String?)

    /**
     * Has the same fields as [CityArea.AreaTag].
     */
    data class DepartmentTag(val value: String?, val title: String?, val color: String?)
}
