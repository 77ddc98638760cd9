/*
 * Checks that GeoDistance.distanceMeters gives 111,319 m for one degree of latitude and 0 for
 * equal points. Also checks that an empty GeoPoint gives no distance and counts as invalid.
 */
package geo

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class GeoDistanceTest {

    @Test
    fun distanceBetweenDepartmentsIsHaversineInMetres() {
        // One degree of latitude on the equatorial radius is about 111.32 km.
        assertEquals(111_319, GeoDistance.distanceMeters(0.0, 37.0, 1.0, 37.0))
        assertEquals(0, GeoDistance.distanceMeters(55.75, 37.61, 55.75, 37.61))
    }

    @Test
    fun emptyPointHasNoDistance() {
        val empty = GeoPoint.empty()
        // An empty point's coordinates give null, not a distance.
        assertNull(GeoDistance.distanceMeters(empty.lat, empty.lng, 55.75, 37.61))
        assertEquals(true, empty.isNullOrInvalid())
    }
}
