// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), only the members the
// app calls. The served library can't run under Robolectric: it refuses to start without the build ID
// that the Crashlytics Gradle plugin writes into the app's resources, and its POM pins datastore
// versions that clash with firebase-messaging's. This one keeps the collection flag and the
// recorded exceptions in memory, so they can be read back.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final List<Throwable> recorded = new ArrayList<>();
    private boolean collectionEnabled;

    private FirebaseCrashlytics() {}

    public static FirebaseCrashlytics getInstance() { return INSTANCE; }

    public void setCrashlyticsCollectionEnabled(boolean enabled) { collectionEnabled = enabled; }

    public boolean isCrashlyticsCollectionEnabled() { return collectionEnabled; }

    public synchronized void recordException(Throwable throwable) {
        if (throwable != null) recorded.add(throwable);
    }

    /** The exceptions recorded so far, oldest first. */
    public synchronized List<Throwable> getRecordedExceptions() { return Collections.unmodifiableList(new ArrayList<>(recorded)); }
}
