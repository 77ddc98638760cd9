// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile), which is not served here: only the members the app calls.
// PlacemarkMapObject: a point with an icon or a view.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;
import com.yandex.runtime.image.ImageProvider;
import com.yandex.runtime.ui_view.ViewProvider;

/**
 * Keeps geometry, icon or view, and style as plain fields; setting an icon clears the view and the
 * reverse, and one-argument setters install a default IconStyle.
 */
public class PlacemarkMapObject extends MapObject {
    private Point geometry;
    private ImageProvider icon;
    private ViewProvider view;
    private IconStyle iconStyle;

    PlacemarkMapObject(MapObjectCollection parent, Point geometry) {
        super(parent);
        this.geometry = geometry;
    }

    public Point getGeometry() { return geometry; }

    public void setGeometry(Point geometry) { this.geometry = geometry; }

    public void setIcon(ImageProvider image) { setIcon(image, new IconStyle()); }

    public void setIcon(ImageProvider image, IconStyle style) {
        this.icon = image;
        this.view = null;
        this.iconStyle = style;
    }

    public void setView(ViewProvider view) { setView(view, new IconStyle()); }

    public void setView(ViewProvider view, IconStyle style) {
        this.view = view;
        this.icon = null;
        this.iconStyle = style;
    }

    public void setIconStyle(IconStyle style) { this.iconStyle = style; }

    public ImageProvider getIcon() { return icon; }

    public ViewProvider getView() { return view; }

    public IconStyle getIconStyle() { return iconStyle; }
}
