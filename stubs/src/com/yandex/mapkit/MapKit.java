// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile), which is not served here: only the members the app calls.
// MapKit: onStart/onStop are tracked so a test can see whether the map is running.
package com.yandex.mapkit;

public class MapKit {
    private int started;

    public void onStart() { started++; }

    public void onStop() { if (started > 0) started--; }

    public boolean isStarted() { return started > 0; }
}
