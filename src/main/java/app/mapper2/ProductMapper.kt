/*
 * Converts CityZone transfer objects into CityArea models. It parses the two price strings into
 * numbers and maps the nested bounds, district points and point. The point goes through
 * PointMapper, which is obtained lazily through its handle on each call.
 */
package app.mapper2

import dto.CityZone
import model.CityArea
import javax.inject.Inject

class ProductMapper @Inject constructor(

    private val pointMapper: dagger.Lazy<PointMapper>
) {

    // An empty string is treated as zero
    fun parsePrice(value: String): Double {
        if (value.isEmpty()) return 0.0
        return value.toDouble()
    }

    fun mapCityAreas(items: List<CityZone>): List<CityArea> {
        return items.map { mapCityArea(it) }
    }

    /**
     * A null uuid list becomes empty, and district must be non-null. Bounds may be null and stay
     * null, while a null point still yields a Point with null coordinates.
     */
    fun mapCityArea(entity: CityZone): CityArea {
        return CityArea(
            price = entity.price,
            policy = entity.policy,
            oldPrice = parsePrice(entity.oldPrice),
            deliveryPrice = parsePrice(entity.deliveryPrice),
            freeText = entity.freeText,
            uuid = entity.uuid ?: listOf(),
            type = entity.type,
            district = mapAreaPoints(entity.district),
            zone = entity.zone,
            districtId = entity.districtId,
            name = entity.name,
            bounds = mapBounds(entity.bounds),
            point = pointMapper.get().mapPoint(entity.point),
            city = entity.city,
        )
    }

    fun mapBounds(entity: CityZone.Bounds?): CityArea.Bounds? {
        if (entity == null) return null
        return CityArea.Bounds(
            nw = entity.nw,
            se = entity.se,
            ne = entity.ne,
            sw = entity.sw
        )
    }

    fun mapAreaPoint(entity: CityZone.Point): CityArea.Point {
        return CityArea.Point(
            name = entity.name,
            district = entity.district,
            mtd = entity.mtd
        )
    }

    fun mapAreaPoints(items: List<CityZone.Point>): List<CityArea.Point> {
        return items.map { mapAreaPoint(it) }
    }
}
