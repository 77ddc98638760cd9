/*
 * A mutable, Java-serializable latitude and longitude pair; NaN in either coordinate marks an
 * empty point, which is what empty() builds.
 */
package geo

import java.io.Serializable

class GeoPoint(
    var lat: Double,
    var lng: Double
) : Serializable {

    companion object {
        fun empty(): GeoPoint {
            return GeoPoint(Double.NaN, Double.NaN)
        }
    }

    val isInvalid: Boolean
        get() = this.lat.isNaN() || this.lng.isNaN()

    override fun toString(): String {
        return "Latitude is: " + this.lat + " \n Longitude is: " + this.lng
    }
}
