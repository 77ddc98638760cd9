// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile), which is not served here: only the members the app calls.
// IconStyle: the anchor of a placemark's icon.
package com.yandex.mapkit.map;

import android.graphics.PointF;

public class IconStyle {
    private PointF anchor;
    private float scale = 1f;

    public IconStyle setAnchor(PointF anchor) {
        this.anchor = anchor;
        return this;
    }

    public PointF getAnchor() { return anchor; }

    public IconStyle setScale(float scale) {
        this.scale = scale;
        return this;
    }

    public float getScale() { return scale; }
}
