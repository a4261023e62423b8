package com.solraria.trafficlaws.ui;

import com.google.android.gms.ads.x.b;
import com.google.android.gms.ads.x.c;

final class SplashAdListener implements c {
  public static final SplashAdListener INSTANCE = new SplashAdListener();

  SplashAdListener() {
  }

  @Override
  public final void a(b status) {
  }
}
