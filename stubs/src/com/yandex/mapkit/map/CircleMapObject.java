// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile), which is not served here: only the members the app calls.
// CircleMapObject: known to MapObjectVisitor only; the app draws none.
package com.yandex.mapkit.map;

public class CircleMapObject extends MapObject {
    CircleMapObject(MapObjectCollection parent) { super(parent); }
}
