// Stand-in for the livefront Bridge state library: a plain replacement, not the real library.
// The state is handed straight to the registered handler in the given Bundle (nothing goes to disk).
package com.livefront.bridge;

import android.content.Context;
import android.os.Bundle;

public final class Bridge {
    private static SavedStateHandler handler;

    private Bridge() {
    }

    public static void initialize(Context context, SavedStateHandler savedStateHandler) {
        handler = savedStateHandler;
    }

    public static void saveInstanceState(Object target, Bundle state) {
        handler.saveInstanceState(target, state);
    }

    /** A null Bundle (a first start) restores nothing. */
    public static void restoreInstanceState(Object target, Bundle state) {
        if (state != null) {
            handler.restoreInstanceState(target, state);
        }
    }

    /** Nothing is kept outside the Bundle, so there is nothing to clear. */
    public static void clear(Object target) {
    }
}
