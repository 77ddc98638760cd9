/*
 * Supplies empty or fixed defaults for every MapObjectVisitor callback except onPlacemarkVisited,
 * which subclasses must implement. Traversal enters plain collections but skips clusterized ones.
 */
package delivery

import com.yandex.mapkit.map.CircleMapObject
import com.yandex.mapkit.map.ClusterizedPlacemarkCollection
import com.yandex.mapkit.map.MapObjectCollection
import com.yandex.mapkit.map.MapObjectVisitor
import com.yandex.mapkit.map.PolygonMapObject
import com.yandex.mapkit.map.PolylineMapObject

abstract class MapObjectVisitorAdapter : MapObjectVisitor {
    override fun onPolylineVisited(p0: PolylineMapObject) {}

    override fun onPolygonVisited(p0: PolygonMapObject) {}

    override fun onCircleVisited(p0: CircleMapObject) {}

    override fun onCollectionVisitStart(p0: MapObjectCollection): Boolean = true

    override fun onCollectionVisitEnd(p0: MapObjectCollection) {}

    /**
     * Returning false skips the placemarks inside clusterized collections.
     */
    override fun onClusterizedCollectionVisitStart(p0: ClusterizedPlacemarkCollection): Boolean = false

    override fun onClusterizedCollectionVisitEnd(p0: ClusterizedPlacemarkCollection) {}

}
