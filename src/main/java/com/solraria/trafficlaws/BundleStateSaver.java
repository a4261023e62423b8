package com.solraria.trafficlaws;

import android.os.Bundle;

import com.evernote.android.state.StateSaver;

import com.livefront.bridge.SavedStateHandler;

/**
 * saveInstanceState saves and restoreInstanceState restores the state-annotated fields of target through StateSaver, using the given
 * Bundle.
 */
public final class BundleStateSaver implements SavedStateHandler {

    BundleStateSaver() {
    }

    @Override
    public void saveInstanceState(Object target, Bundle state) {
        StateSaver.saveInstanceState(target, state);
    }

    @Override
    public void restoreInstanceState(Object target, Bundle bundle) {
        StateSaver.restoreInstanceState(target, bundle);
    }

}
