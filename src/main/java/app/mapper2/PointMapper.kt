/*
 * Builds a Point from a PointDto; a null input yields null lat and lng.
 */
package app.mapper2

import dto.PointDto
import model.Point
import javax.inject.Inject

class PointMapper @Inject constructor() {

    fun mapPoint(entity: PointDto?): Point {
        return Point(
            lat = entity?.lat,
            lng = entity?.lng
        )
    }
}
