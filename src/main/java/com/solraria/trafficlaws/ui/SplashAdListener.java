/*
 * No-op callback that SplashActivity passes to MobileAds.initialize. The initialization status is
 * ignored, so nothing waits on or reacts to the ad SDK being ready.
 */
package com.solraria.trafficlaws.ui;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

final class SplashAdListener implements OnInitializationCompleteListener {
  public static final SplashAdListener INSTANCE = new SplashAdListener();

  SplashAdListener() {
  }

  @Override
  public final void onInitializationComplete(InitializationStatus status) {
  }
}
