// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile), which is not served here: only the members the app calls.
// MapKitFactory keeps the API key and hands out the one MapKit instance, whose start/stop calls are counted.
package com.yandex.mapkit;

import android.content.Context;

public final class MapKitFactory {
    private static String apiKey;
    private static MapKit instance;

    private MapKitFactory() {}

    public static void setApiKey(String key) { apiKey = key; }

    public static String getApiKey() { return apiKey; }

    public static void initialize(Context context) {
        if (apiKey == null) throw new AssertionError("MapKitFactory.setApiKey() must be called before initialize()");
        if (instance == null) instance = new MapKit();
    }

    public static MapKit getInstance() {
        if (instance == null) throw new UnsatisfiedLinkError("MapKitFactory.initialize() was not called");
        return instance;
    }
}
