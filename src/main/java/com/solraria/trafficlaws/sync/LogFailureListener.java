/*
 * Serves as the shared failure callback for Firestore reads; it only logs the exception with its
 * stack trace at debug level under the provider's tag.
 */
package com.solraria.trafficlaws.sync;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

final class LogFailureListener implements OnFailureListener {
    public static final LogFailureListener INSTANCE = new LogFailureListener();

    @Override
    public final void onFailure(Exception exception) {
        Log.d(DataUpdateProvider.TAG, "get failed with ", exception);
    }
}
