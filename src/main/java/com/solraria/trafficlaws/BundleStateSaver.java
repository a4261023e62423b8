package com.solraria.trafficlaws;

import android.os.Bundle;

import com.evernote.android.state.StateSaver;

import f.c.a.d;

/**
 * a saves and b restores the state-annotated fields of target through StateSaver, using the given
 * Bundle.
 */
public final class BundleStateSaver implements d {

    BundleStateSaver() {
    }

    @Override
    public void a(Object target, Bundle state) {
        StateSaver.saveInstanceState(target, state);
    }

    @Override
    public void b(Object target, Bundle bundle) {
        StateSaver.restoreInstanceState(target, bundle);
    }

}
