// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile), which is not served here: only the members the app calls.
// ViewProvider: a View shown as a placemark; snapshot() lays it out as the map would render it.
package com.yandex.runtime.ui_view;

import android.view.View;

public class ViewProvider {
    private final View view;
    private final boolean cacheable;

    public ViewProvider(View view) { this(view, false); }

    public ViewProvider(View view, boolean cacheable) {
        this.view = view;
        this.cacheable = cacheable;
    }

    public View getView() { return view; }

    public boolean isCacheable() { return cacheable; }

    public void snapshot() {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}
