// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile), which is not served here: only the members the app calls.
// ClusterizedPlacemarkCollection: known to MapObjectVisitor only; the app makes none.
package com.yandex.mapkit.map;

public class ClusterizedPlacemarkCollection extends MapObject {
    ClusterizedPlacemarkCollection(MapObjectCollection parent) { super(parent); }
}
