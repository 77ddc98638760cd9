/*
 * Computes the great-circle distance between two points, given as latitude and longitude in
 * degrees, on a sphere of radius EARTH_RADIUS_KM.
 */
package geo

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object GeoDistance {

    private const val EARTH_RADIUS_KM = 6378.137

    // Haversine formula, result in kilometres
    fun distanceKm(pos1Lat: Double, pos1Lng: Double, pos2Lat: Double, pos2Lng: Double): Double {
        // Converts degrees to radians. For two points 1° of latitude apart on one meridian, c =
        // 0.017453 and 6378.137 × 0.017453 ≈ 111.32 km.
        val dLat = (pos1Lat - pos2Lat) * (Math.PI / 180.0)
        val dLng = (pos1Lng - pos2Lng) * (Math.PI / 180.0)
        val lat1 = pos1Lat * (Math.PI / 180.0)
        val lat2 = pos2Lat * (Math.PI / 180.0)
        val a = sin(dLat / 2).pow(2.0) + cos(lat2) * cos(lat1) * sin(dLng / 2).pow(2.0)
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        return EARTH_RADIUS_KM * c
    }

    // В метрах
    fun distanceMeters(pos1Lat: Double, pos1Lng: Double, pos2Lat: Double, pos2Lng: Double): Int? {
        // Returns null when either latitude is NaN, as in GeoPoint.empty(). Otherwise toInt
        // truncates toward zero, so 111.3195 km becomes 111319.
        return if (!pos1Lat.isNaN() && !pos2Lat.isNaN()) {
            (distanceKm(pos1Lat, pos1Lng, pos2Lat, pos2Lng) * 1000.0).toInt()
        } else null
    }

}
