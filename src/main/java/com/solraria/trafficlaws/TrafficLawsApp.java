/*
 * Sets up the application once per process, before any other component starts. It enables vector
 * drawables from resources and saves the installed versionCode in the default SharedPreferences
 * under "appVersionCode". It also installs Bridge with BundleStateSaver so saved instance state
 * goes through StateSaver, and makes a Realm file named "gplx.realm" at schema version 0 the
 * default configuration.
 */
package com.solraria.trafficlaws;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

import androidx.multidex.MultiDexApplication;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public final class TrafficLawsApp extends MultiDexApplication {

    private final void storeVersionCode() {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException nameNotFound) {
            Log.e("TrafficLaws", "couldn't get package info!");
        }

        // If the package lookup fails, the previously stored version code is left as it was.
        if (packageInfo == null) {
            return;
        }

        defaultSharedPreferences.edit().putInt("appVersionCode", packageInfo.versionCode).apply();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        storeVersionCode();
        com.livefront.bridge.Bridge.initialize(this, new BundleStateSaver());

        // Realm.init must come before the configuration is built and set, so that later
        // Realm.getDefaultInstance calls open this file.
        Realm.init(this);
        RealmConfiguration.Builder configBuilder = new RealmConfiguration.Builder();
        configBuilder.name("gplx.realm");
        configBuilder.schemaVersion(0L);
        Realm.setDefaultConfiguration(configBuilder.build());
    }
}
