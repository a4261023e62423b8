/*
 * Entry screen that starts app-wide services and then hands off to MainActivity. onCreate obtains
 * FirebaseAuth, initializes Mobile Ads, loads AppSettings, requests the instance ID and starts an
 * anonymous sign-in. handleLaunchIntent then copies push-notification or update flags from the
 * launching intent into AppSettings and starts MainActivity. The Firebase and ad calls are
 * asynchronous, so MainActivity starts without waiting for their listeners.
 */
package com.solraria.trafficlaws.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.solraria.trafficlaws.AppSettings;
import com.solraria.trafficlaws.ui.ads.BaseAdActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Splash Activity class.
 */
public final class SplashActivity extends BaseAdActivity {
  /**
   * Set in onCreate before any use; it is null only before onCreate runs.
   */
  private FirebaseAuth auth;

  /**
   * Runs after loadSettings in onCreate. The push-notification extra takes precedence, so
   * app_update_required is read only when that extra is absent.
   */
  private final void handleLaunchIntent() {
    if (getIntent().hasExtra("com.solraria.trafficlaws2.pushnotification")) {
      AppSettings appSettings = AppSettings.INSTANCE;
      Context applicationContext = getApplicationContext();
      Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
      String stringExtra = getIntent().getStringExtra("com.solraria.trafficlaws2.pushnotification");
      // A present key with a null value becomes an empty string, so updateNotificationId always
      // receives a non-null id.
      if (stringExtra == null) {
        stringExtra = "";
      }
      Intrinsics.checkNotNullExpressionValue(stringExtra, "intent.getStringExtra(Ap\u2026.PUSH_NOTIFICATION) ?: \"\"");
      appSettings.setCampaignPending(appSettings.updateNotificationId(applicationContext, stringExtra));
      if (getIntent().hasExtra("com.solraria.trafficlaws2.pushnotification_url")) {
        String stringExtra2 = getIntent().getStringExtra("com.solraria.trafficlaws2.pushnotification_url");
        if (stringExtra2 == null) {
          stringExtra2 = "";
        }
        appSettings.setHtmlAssetUrl(stringExtra2);
      }
    } else if (getIntent().hasExtra("app_update_required")) {
      AppSettings.INSTANCE.setAppUpdateRequired(true);
    }
    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
    startActivity(intent);
    // Removes the splash from the back stack.
    finish();
  }

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    FirebaseAuth instance = FirebaseAuth.getInstance();
    Intrinsics.checkNotNullExpressionValue(instance, "FirebaseAuth.getInstance()");
    this.auth = instance;
    MobileAds.initialize(this, SplashAdListener.INSTANCE);
    AppSettings.INSTANCE.loadSettings(this);
    FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
    Intrinsics.checkNotNullExpressionValue(instanceId, "FirebaseInstanceId.getInstance()");
    instanceId.getInstanceId().addOnCompleteListener(InstanceIdListener.INSTANCE);
    FirebaseAuth firebaseAuth = this.auth;
    if (firebaseAuth != null) {
      // Passing this ties the listener to the activity's lifecycle.
      firebaseAuth.signInAnonymously().addOnCompleteListener(this, SignInListener.INSTANCE);
      handleLaunchIntent();
      return;
    }
    Intrinsics.throwUninitializedPropertyAccessException("auth");
    throw null;
  }
}
