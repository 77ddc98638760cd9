package maps

import android.content.Context
import android.graphics.PointF
import com.yandex.mapkit.Animation
import com.yandex.mapkit.ScreenPoint
import com.yandex.mapkit.ScreenRect
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.CameraPosition
import com.yandex.mapkit.map.IconStyle
import com.yandex.mapkit.map.MapObjectCollection
import com.yandex.mapkit.map.MapObjectTapListener
import com.yandex.mapkit.map.PlacemarkMapObject
import com.yandex.mapkit.mapview.MapView
import com.yandex.runtime.image.ImageProvider
import delivery.MapObjectVisitorAdapter
import geo.GeoPoint
import model.DepartmentInfo
import ru.obterel.android.R

/**
 * Draws departments and the user's location on the departments map and moves its camera.
 */
class MapController(context: Context) {

    private val departmentIcon = ImageProvider.fromResource(context, R.drawable.ic_restaurant_marker)
    private val locationIcon = ImageProvider.fromResource(context, R.drawable.ic_user_location_marker)
    private val iconStyle = IconStyle().setAnchor(PointF(0.5f, 0.5f))
    /** The selected department is drawn larger. */
    private val selectedIconStyle = IconStyle().setAnchor(PointF(0.5f, 0.5f)).setScale(1.5f)

    private var departmentMarkers: MapObjectCollection? = null
    private var locationMarker: PlacemarkMapObject? = null

    /** Replaces the department markers; each keeps its department as userData for [tapListener]. */
    fun showDepartmentMarkers(mapView: MapView, departments: List<DepartmentInfo>, tapListener: MapObjectTapListener) {
        departmentMarkers?.let { mapView.map.mapObjects.remove(it) }
        departmentMarkers = mapView.map.mapObjects.addCollection().apply {
            departments.forEach { department ->
                addPlacemark(Point(department.latitude, department.longitude), departmentIcon, iconStyle).apply {
                    userData = department
                    addTapListener(tapListener)
                }
            }
        }
    }

    /** Shows only the departments whose ids are given. */
    fun highlightDepartments(mapView: MapView, departmentIds: List<Int>) {
        forEachDepartment { marker, department -> marker.isVisible = department.id in departmentIds }
    }

    /** Enlarges the department with [departmentId]; null leaves every marker plain. */
    fun highlightDepartment(mapView: MapView, departmentId: Int?) {
        forEachDepartment { marker, department ->
            marker.setIconStyle(if (department.id == departmentId) selectedIconStyle else iconStyle)
        }
    }

    fun showLocationMarker(mapView: MapView, location: GeoPoint) {
        val point = Point(location.lat, location.lng)
        locationMarker?.let { it.geometry = point }
            ?: run { locationMarker = mapView.map.mapObjects.addPlacemark(point, locationIcon, iconStyle) }
    }

    fun moveToLocation(mapView: MapView, location: GeoPoint) {
        moveToCoordinates(mapView, location.lat, location.lng, 15f)
    }

    fun moveToCoordinates(mapView: MapView, latitude: Double, longitude: Double, zoom: Float) {
        mapView.map.move(
            CameraPosition(Point(latitude, longitude), zoom, 0f, 0f),
            Animation(Animation.Type.SMOOTH, 0.5f),
            null,
        )
    }

    /** Keeps the camera's focus above the bottom [inset] pixels that a sheet covers. */
    fun setBottomInset(mapView: MapView, inset: Int) {
        mapView.mapWindow.focusRect = ScreenRect(
            ScreenPoint(0f, 0f),
            ScreenPoint(mapView.width.toFloat(), (mapView.height - inset).toFloat()),
        )
    }

    /** Drops the bottom inset, so the whole map is in focus again. */
    fun clear(mapView: MapView) {
        mapView.mapWindow.focusRect = null
    }

    private fun forEachDepartment(block: (PlacemarkMapObject, DepartmentInfo) -> Unit) {
        departmentMarkers?.traverse(object : MapObjectVisitorAdapter() {
            override fun onPlacemarkVisited(marker: PlacemarkMapObject) {
                (marker.userData as? DepartmentInfo)?.let { block(marker, it) }
            }
        })
    }
}
