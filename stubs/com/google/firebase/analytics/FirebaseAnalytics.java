// Stand-in for Firebase Analytics: a local replacement, not the real library.
// Nothing is sent anywhere: logged events are kept in LOGGED_EVENTS for the host's side and tests.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {
    /** Every event logged in this process, in order: (name, parameters). */
    public static final List<Pair<String, Bundle>> LOGGED_EVENTS = Collections.synchronizedList(new ArrayList<>());
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Any event name is kept here, whereas Firebase Analytics drops events with invalid names.
     */
    public void logEvent(String name, Bundle params) {
        LOGGED_EVENTS.add(new Pair<>(name, params));
    }
}
