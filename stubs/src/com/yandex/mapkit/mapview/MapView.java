// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile), which is not served here: only the members the app calls.
// MapView: a plain View holding one Map; nothing is drawn.
package com.yandex.mapkit.mapview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import com.yandex.mapkit.map.Map;
import com.yandex.mapkit.map.MapWindow;

public class MapView extends View {
    private final Map map = new Map();
    private final MapWindow mapWindow = new MapWindow();
    private boolean started;

    public MapView(Context context) { super(context); }

    public MapView(Context context, AttributeSet attrs) { super(context, attrs); }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    public Map getMap() { return map; }

    public MapWindow getMapWindow() { return mapWindow; }

    public void onStart() { started = true; }

    public void onStop() { started = false; }

    public boolean isStarted() { return started; }
}
