// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile), which is not served here: only the members the app calls.
// CameraUpdateReason: whether a camera move came from the user's gestures or from the app.
package com.yandex.mapkit.map;

public enum CameraUpdateReason { GESTURES, APPLICATION }
