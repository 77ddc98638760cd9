/*
 * Builds DeliveryTimeInfo from a TimeSlot. Both interval lists go through the same interval
 * mapper, and the transport string is turned into an enum.
 */
package app.mapper2

import dto.TimeSlot
import model.DeliveryTimeInfo
import javax.inject.Inject

class RouteMapper @Inject constructor() {

    fun mapInterval(entity: TimeSlot.Interval): DeliveryTimeInfo.Interval {
        return DeliveryTimeInfo.Interval(
            begin = entity.begin,
            end = entity.end,
            title = entity.title,
            tag = entity.tag,
            reserve = entity.reserve ?: false
        )
    }

    /**
     * Matching is exact and case-sensitive, so null or any unrecognised value, such as "Car",
     * falls back to CAR.
     */
    fun mapTransport(entity: String?): DeliveryTimeInfo.Transport {
        return when (entity) {
            "car" -> DeliveryTimeInfo.Transport.CAR
            "pedestrian" -> DeliveryTimeInfo.Transport.PEDESTRIAN
            "bicycle" -> DeliveryTimeInfo.Transport.BICYCLE
            else -> DeliveryTimeInfo.Transport.CAR
        }
    }

    /**
     * A null list gives an empty mutable list, and each interval with no reserve value gets false.
     */
    fun mapIntervals(entities: List<TimeSlot.Interval>?): List<DeliveryTimeInfo.Interval> {
        return entities?.map { mapInterval(it) } ?: mutableListOf()
    }

    fun mapDeliveryTime(entity: TimeSlot): DeliveryTimeInfo {
        return DeliveryTimeInfo(
            interval = entity.interval,
            characteristics = this.mapIntervals(entity.characteristics),
            detail = mapIntervals(entity.detail),
            days = entity.days,
            transport = mapTransport(entity.transport),
        )
    }
}
