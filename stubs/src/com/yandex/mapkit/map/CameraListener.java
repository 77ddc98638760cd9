// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile), which is not served here: only the members the app calls.
// CameraListener: told of every camera move of a Map.
package com.yandex.mapkit.map;

public interface CameraListener {
    void onCameraPositionChanged(Map map, CameraPosition cameraPosition, CameraUpdateReason cameraUpdateReason, boolean finished);
}
