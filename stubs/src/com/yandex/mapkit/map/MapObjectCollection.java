// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile), which is not served here: only the members the app calls.
// MapObjectCollection: the objects are kept in a list, so that a test can read them and tap them.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;
import com.yandex.runtime.image.ImageProvider;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps each added object in a plain Java list in insertion order, so getChildren, getPlacemarks
 * and traverse read back only what the app added; nothing is drawn, and traverse walks the list
 * depth first.
 */
public class MapObjectCollection extends MapObject {
    private final List<MapObject> children = new ArrayList<>();

    MapObjectCollection(MapObjectCollection parent) { super(parent); }

    public MapObjectCollection addCollection() {
        MapObjectCollection collection = new MapObjectCollection(this);
        children.add(collection);
        return collection;
    }

    public PlacemarkMapObject addPlacemark(Point point) {
        PlacemarkMapObject placemark = new PlacemarkMapObject(this, point);
        children.add(placemark);
        return placemark;
    }

    public PlacemarkMapObject addPlacemark(Point point, ImageProvider image) {
        PlacemarkMapObject placemark = addPlacemark(point);
        placemark.setIcon(image);
        return placemark;
    }

    public PlacemarkMapObject addPlacemark(Point point, ImageProvider image, IconStyle style) {
        PlacemarkMapObject placemark = addPlacemark(point);
        placemark.setIcon(image, style);
        return placemark;
    }

    public void remove(MapObject mapObject) { children.remove(mapObject); }

    public void clear() { children.clear(); }

    /** The objects added to this collection, in order. */
    public List<MapObject> getChildren() { return Collections.unmodifiableList(children); }

    /** Every placemark in this collection and the collections inside it. */
    public List<PlacemarkMapObject> getPlacemarks() {
        List<PlacemarkMapObject> out = new ArrayList<>();
        for (MapObject child : children) {
            if (child instanceof PlacemarkMapObject) out.add((PlacemarkMapObject) child);
            else if (child instanceof MapObjectCollection) out.addAll(((MapObjectCollection) child).getPlacemarks());
        }
        return out;
    }

    public void traverse(MapObjectVisitor visitor) {
        for (MapObject child : new ArrayList<>(children)) {
            if (child instanceof PlacemarkMapObject) visitor.onPlacemarkVisited((PlacemarkMapObject) child);
            else if (child instanceof PolylineMapObject) visitor.onPolylineVisited((PolylineMapObject) child);
            else if (child instanceof PolygonMapObject) visitor.onPolygonVisited((PolygonMapObject) child);
            else if (child instanceof CircleMapObject) visitor.onCircleVisited((CircleMapObject) child);
            else if (child instanceof ClusterizedPlacemarkCollection) {
                ClusterizedPlacemarkCollection clusterized = (ClusterizedPlacemarkCollection) child;
                // The result of onClusterizedCollectionVisitStart is ignored and no placemarks
                // inside are visited, since this stub's clustered collection holds none.
                visitor.onClusterizedCollectionVisitStart(clusterized);
                visitor.onClusterizedCollectionVisitEnd(clusterized);
            } else if (child instanceof MapObjectCollection) {
                MapObjectCollection collection = (MapObjectCollection) child;
                if (visitor.onCollectionVisitStart(collection)) collection.traverse(visitor);
                visitor.onCollectionVisitEnd(collection);
            }
        }
    }
}
