/*
 * Shows the bundled tips page in a WebView under a toolbar with an up button, and loads an
 * interstitial ad that is shown as soon as it arrives. Other screens get the launch Intent from
 * the static navigator. findViewCached memoizes view lookups in a lazily created map.
 * getInterstitialAd is how the anonymous ad listener reaches the activity's ad.
 */
package com.solraria.trafficlaws.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.solraria.drivingtestmotorcycle.R;
import com.solraria.trafficlaws.ui.ads.BaseAdActivity;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

/**
 * Tips 600 Activity class.
 */
public final class Tips600Activity extends BaseAdActivity {
  /**
   * Shared stateless factory; the private constructor makes this the only instance.
   */
  public static final Tips600Navigator navigator = new Tips600Navigator();
  /**
   * Created in onCreate; getInterstitialAd throws if it is read before that.
   */
  private InterstitialAd interstitialAd;
  private HashMap viewCache;

  /**
   * Static so the anonymous listener can reach the private field. It throws
   * UninitializedPropertyAccessException instead of returning null.
   */
  public static final InterstitialAd getInterstitialAd(Tips600Activity activity) {
    InterstitialAd ad = activity.interstitialAd;
    if (ad != null) {
      return ad;
    }
    Intrinsics.throwUninitializedPropertyAccessException("mInterstitialAd");
    throw null;
  }

  /**
   * Looks up a view once per id and caches it. A null result is stored too but reads back as a
   * miss, so later calls for that id search again.
   */
  public View findViewCached(int i) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }
    HashMap hashMap = this.viewCache;
    View view = (View) hashMap.get(Integer.valueOf(i));
    if (view == null) {
      view = findViewById(i);
      hashMap.put(Integer.valueOf(i), view);
    }
    return view;
  }

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.activity_tips600);
    setSupportActionBar((Toolbar) findViewCached(R.id.toolbar));
    androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
    // checkNotNull throws instead of continuing with a null action bar.
    Intrinsics.checkNotNull(actionBar);
    actionBar.setDisplayHomeAsUpEnabled(true);
    setTitle(getResources().getString(R.string.title_tips_activity));
    ((WebView) findViewById(R.id.webView)).loadUrl("file:///android_asset/html/tips600.html");
    // The ad unit id is set before loadAd is called.
    this.interstitialAd = new InterstitialAd(this);
    InterstitialAd ad = this.interstitialAd;
    if (ad != null) {
      ad.setAdUnitId(getResources().getString(R.string.ads_uid_tips_int));
      InterstitialAd ad2 = this.interstitialAd;
      if (ad2 != null) {
        ad2.loadAd(buildAdRequest());
        InterstitialAd ad3 = this.interstitialAd;
        if (ad3 != null) {
          // Shows the interstitial as soon as it has loaded.
          ad3.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
              // isLoaded guards show against an ad that is not ready.
              if (Tips600Activity.getInterstitialAd(Tips600Activity.this).isLoaded()) {
                Tips600Activity.getInterstitialAd(Tips600Activity.this).show();
              }
            }
          });
        } else {
          Intrinsics.throwUninitializedPropertyAccessException("mInterstitialAd");
          throw null;
        }
      } else {
        Intrinsics.throwUninitializedPropertyAccessException("mInterstitialAd");
        throw null;
      }
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("mInterstitialAd");
      throw null;
    }
  }

  public static final class Tips600Navigator {
    private Tips600Navigator() {
    }

    public final Intent createIntent(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      return new Intent(context, Tips600Activity.class);
    }
  }
}
