package app.mapper2

import dto.CityZone
import model.CityArea

class ProductMapper(

    private val contactsMapper: dagger.Lazy<PointMapper>
) {

    // An empty string is treated as zero
    fun parsePrice(valuez: String): Double {
        if (valuez.isEmpty()) return 0.0
        return valuez.toDouble()
    }

    fun mapProducts(items: List<CityZone>): List<CityArea> {
        return items.map { mapProduct(it) }
    }

    /**
     * oldPrice and deliveryPrice are parsed from strings; a missing uuid list becomes empty.
     */
    fun mapProduct(entity: CityZone): CityArea {
        return CityArea(
            price = entity.price,
            policy = entity.policy,
            oldPrice = parsePrice(entity.oldPrice),
            deliveryPrice = parsePrice(entity.deliveryPrice),
            freeText = entity.freeText,
            uuid = entity.uuid ?: listOf(),
            type = entity.type,
            district = mapOptionList(entity.district),
            zone = entity.zone,
            districtId = entity.districtId,
            name = entity.name,
            bounds = mapDiscount(entity.bounds),
            point = contactsMapper.get().mapPoint(entity.point),
            city = entity.city,
        )
    }

    fun mapDiscount(entity: CityZone.Bounds?): CityArea.Bounds? {
        if (entity == null) return null
        return CityArea.Bounds(
            nw = entity.nw,
            se = entity.se,
            ne = entity.ne,
            sw = entity.sw
        )
    }

    fun mapOption(entity: CityZone.Point): CityArea.Point {
        return CityArea.Point(
            name = entity.name,
            district = entity.district,
            mtd = entity.mtd
        )
    }

    fun mapOptionList(items: List<CityZone.Point>): List<CityArea.Point> {
        return items.map { mapOption(it) }
    }
}
