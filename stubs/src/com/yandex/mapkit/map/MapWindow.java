// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile), which is not served here: only the members the app calls.
// MapWindow: the focus rectangle the camera centres on; null means the whole view.
package com.yandex.mapkit.map;

import com.yandex.mapkit.ScreenRect;

public class MapWindow {
    private ScreenRect focusRect;

    public ScreenRect getFocusRect() { return focusRect; }

    public void setFocusRect(ScreenRect focusRect) { this.focusRect = focusRect; }
}
