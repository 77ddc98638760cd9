/*
 * Builds a Service from a PromoPage, mapping its options and promo items into domain models and
 * copying the other fields as they are.
 */
package app.mapper2

import dto.OptionDto
import dto.PromoPage
import model.Option
import model.Service
import javax.inject.Inject

class ServiceMapper @Inject constructor() {

    /**
     * Copies every field one to one, with no defaults.
     */
    fun mapServiceItem(entity: PromoPage.Item): Service.PromoItem {
        return Service.PromoItem(
            title = entity.title,
            destination = entity.destination,
            target = entity.target,
            type = entity.type,
            id = entity.id,
            isActive = entity.isActive,
            image = entity.image,
            description = entity.description,
            tag = entity.tag,
            name = entity.name,
        )
    }

    /**
     * Returns null, not an empty list, when there are no options, whereas mapServiceItems returns
     * an empty list for null input, so callers see two different empty forms.
     */
    fun mapOptions(entity: List<OptionDto>?): List<Option>? {
        return entity?.map { dto ->
            Option(
                id = dto.id,
                name = dto.name,
                price = dto.price
            )
        }
    }

    fun mapService(entity: PromoPage): Service {
        return Service(
            version = entity.version,
            options = mapOptions(entity.options),
            description = entity.description,
            title = entity.title,
            items = mapServiceItems(entity.items)
        )
    }

    fun mapServiceItems(entities: List<PromoPage.Item>?): List<Service.PromoItem> {
        entities ?: return emptyList()
        return entities.map { mapServiceItem(it) }
    }
}
