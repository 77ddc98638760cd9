// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile), which is not served here: only the members the app calls.
// Animation: a camera move's animation type and duration in seconds.
package com.yandex.mapkit;

public class Animation {
    public enum Type { SMOOTH, LINEAR }

    private final Type type;
    private final float duration;

    public Animation(Type type, float duration) {
        this.type = type;
        this.duration = duration;
    }

    public Type getType() { return type; }

    public float getDuration() { return duration; }
}
