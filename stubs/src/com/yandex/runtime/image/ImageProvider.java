// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile), which is not served here: only the members the app calls.
// ImageProvider: names the drawable resource a placemark shows.
package com.yandex.runtime.image;

import android.content.Context;

public class ImageProvider {
    private final int resourceId;

    private ImageProvider(int resourceId) { this.resourceId = resourceId; }

    public static ImageProvider fromResource(Context context, int resourceId) { return new ImageProvider(resourceId); }

    public int getResourceId() { return resourceId; }
}
