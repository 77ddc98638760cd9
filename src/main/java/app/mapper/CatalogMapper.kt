/*
 * Maps CityArea entities to DepartmentInfo, converting nested tags, span and the optional legal
 * block through the smaller mapping methods. A missing subtitle becomes an empty description.
 */
package app.mapper

import entity.CityArea
import entity.Span
import entity.DepartmentInfo

class CatalogMapper {

    fun toItem(entity: CityArea) = DepartmentInfo(
        id = entity.id,
        title = entity.title,
        imageUrl = entity.image,
        slug = entity.url,
        description = entity.subtitle ?: "",
        code = entity.code,
        info = entity.description,
        tags = toOptions(entity.tags),
        sort = entity.sort,
        active = entity.active,
        ordering = entity.ordering,
        legal = toBadge(entity.legal),
        span = toSpan(entity.span),
        hidden = entity.hidden
    )

    fun toItems(items: List<CityArea>) = items.map(::toItem)

    fun toOptions(items: List<CityArea.AreaTag>) = items.map(::toOption)

    fun toSpan(entity: Span) = DepartmentInfo.DeptSpan(
        key = entity.key,
        value = entity.value
    )

    /**
     * A null legal block gives null. Otherwise the title is filled from the entity's text and the
     * text from its title, and link supplies both imageUrl and link.
     */
    fun toBadge(entity: CityArea.AreaLegal?) = entity?.run {
        DepartmentInfo.LegalInfo(
            title = text,
            text = title,
            imageUrl = link,
            link = link
        )
    }

    fun toOption(entity: CityArea.AreaTag) = DepartmentInfo.DepartmentTag(
        value = entity.value,
        title = entity.title,
        color = entity.color,
    )
}
