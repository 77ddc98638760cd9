/*
 * Draws department placemarks on a MapKit map and highlights one of them. showMarkers adds a new
 * collection with a plain icon per department and stores the department as each placemark's
 * userData. selectMarker walks that collection, matches placemarks by that userData and turns the
 * selected one into a bubble showing today's hours. Every other placemark is reset to the plain
 * icon. Before showMarkers has run, selectMarker does nothing.
 */
package delivery

import addressmodel.AddressModel
import android.content.Context
import android.graphics.PointF
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.IconStyle
import com.yandex.mapkit.map.Map
import com.yandex.mapkit.map.MapObjectCollection
import com.yandex.mapkit.map.MapObjectTapListener
import com.yandex.mapkit.map.PlacemarkMapObject
import com.yandex.runtime.image.ImageProvider
import com.yandex.runtime.ui_view.ViewProvider
import model.Item
import ru.obterel.android.R
import ru.obterel.android.view.component.map.BubbleMapView
import schedule.ScheduleUtils

class DepartmentMapMarkers(context: Context) {

    private val icon = ImageProvider.fromResource(context, R.drawable.ic_restaurant_marker)
    private val iconStyle = IconStyle().setAnchor(PointF(0.5f, 0.5f))
    /**
     * The anchor point sits three quarters down the bubble view, unlike the centred plain icon.
     */
    private val selectedIconStyle = IconStyle().setAnchor(PointF(0.5f, 0.75f))

    /**
     * The title is "start–end" from the first schedule item whose label covers today, built
     * through a string resource. If no item covers today, the department name is used. The view is
     * snapshotted before it is handed to the placemark.
     */
    private fun createBubbleView(context: Context, departmentSchedule: List<Item>, departmentName: String): ViewProvider {
        val currentDay = ScheduleUtils.currentDay()
        val time = departmentSchedule.firstOrNull { ScheduleUtils.covers(it.label, currentDay) }
        val title = time?.let {
            context.getString(R.string.formatted_bubble_view, time.start, it.end)
        } ?: departmentName
        val markerView = BubbleMapView(context).apply {
            bind(title, null)
        }
        val viewProvider = ViewProvider(markerView, true)
        viewProvider.snapshot()
        return viewProvider
    }

    /**
     * Holds only the collection from the latest showMarkers call.
     */
    private var markerCollection: MapObjectCollection? = null

    fun selectMarker(context: Context, selectedDepartmentID: Int) {
        markerCollection?.traverse(object : MapObjectVisitorAdapter() {
            override fun onPlacemarkVisited(marker: PlacemarkMapObject) {
                // A placemark whose userData is not a department takes the else branch and gets
                // the plain icon.
                val department = marker.userData as? AddressModel.Department
                if (department != null && department.id == selectedDepartmentID) {
                    marker.setView(
                        createBubbleView(
                            context,
                            department.schedule,
                            department.title.orEmpty()
                        ),
                        selectedIconStyle
                    )
                } else {
                    marker.setIcon(icon, iconStyle)
                }
            }
        })
    }

    fun showMarkers(map: Map, departments: List<AddressModel.Department>, tapListener: MapObjectTapListener) {
        // Each call creates a fresh collection, and markerCollection is then pointed at it.
        val mapPlacemarkMapObjects = map.mapObjects.addCollection()

        departments.forEach { item ->
            mapPlacemarkMapObjects.addPlacemark(
                Point(item.location.lat, item.location.lng),
                icon,
                iconStyle
            ).apply {
                isDraggable = false
                // selectMarker matches placemarks by the department stored here.
                userData = item
                addTapListener(tapListener)
            }
        }

        markerCollection = mapPlacemarkMapObjects
    }

}
