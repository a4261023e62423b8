/*
 * Base activity that manages an optional banner ad and passes saved state through the Bridge
 * library. Subclasses call loadAdView after setting their content view, because the banner is
 * found by id in the current layout. The ad view then follows the activity: it is paused before
 * the activity pauses, resumed after it resumes, and destroyed before it is destroyed. Bridge
 * restores state in onCreate, saves it in onSaveInstanceState and is cleared in onDestroy.
 */
package com.solraria.trafficlaws.ui.ads;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseAdActivity extends AppCompatActivity {

    /**
     * Stays null until loadAdView finds a banner, and every lifecycle hook checks for null before
     * using it.
     */
    private AdView adView;

    /**
     * Each call returns a new builder themed from this activity.
     */
    public final MaterialAlertDialogBuilder createDialogBuilder() {
        return new MaterialAlertDialogBuilder(this);
    }

    protected final AdRequest buildAdRequest() {
        AdRequest adRequest = new AdRequest.Builder().build();
        Intrinsics.checkNotNullExpressionValue(adRequest, "AdRequest.Builder().build()");
        return adRequest;
    }

    // Finds the banner by id and loads an ad into it when the layout has one.
    protected final void loadAdView(int adViewId) {
        // Returns null when the current layout has no view with this id, and no ad is requested in
        // that case.
        this.adView = (AdView)this.findViewById(adViewId);
        if (this.adView != null) {
            AdRequest adRequest = this.buildAdRequest();
            AdView adView = this.adView;
            Intrinsics.checkNotNull(adView);
            adView.loadAd(adRequest);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so that Bridge can restore fields into an activity that is
        // already initialised. On a first launch the bundle is null.
        com.livefront.bridge.Bridge.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        AdView adView = this.adView;
        if (adView != null) {
            // Destroyed before super.onDestroy so that the banner is released while the activity
            // is still alive.
            adView.destroy();
        }

        super.onDestroy();
        // Clears this activity's saved entry in Bridge after the activity itself is torn down.
        com.livefront.bridge.Bridge.clear(this);
    }

    @Override
    protected void onPause() {
        AdView adView = this.adView;
        if (adView != null) {
            // Pausing comes before super.onPause, mirroring onResume, which resumes only after the
            // superclass.
            adView.pause();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdView adView = this.adView;
        if (adView != null) {
            adView.resume();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        // Bridge writes its state after the superclass has filled the bundle.
        com.livefront.bridge.Bridge.saveInstanceState(this, outState);
    }
}
