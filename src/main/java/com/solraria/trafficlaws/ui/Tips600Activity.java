package com.solraria.trafficlaws.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.c;
import com.google.android.gms.ads.k_2;
import com.solraria.drivingtestmotorcycle.R;
import com.solraria.trafficlaws.ui.ads.BaseAdActivity;

import java.util.HashMap;

import l.s.c.d;
import l.s.c.f_2;

/**
 * Tips 600 Activity class.
 */
public final class Tips600Activity extends BaseAdActivity {
  public static final Tips600Navigator navigator = new Tips600Navigator((d)null);
  private k_2 interstitialAd;
  private HashMap viewCache;

  public static final k_2 getInterstitialAd(Tips600Activity activity) {
    k_2 ad = activity.interstitialAd;
    if (ad != null) {
      return ad;
    }
    f_2.p("mInterstitialAd");
    throw null;
  }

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
    C((Toolbar) findViewCached(R.id.toolbar));
    androidx.appcompat.app.a actionBar = v();
    f_2.c(actionBar);
    actionBar.r(true);
    setTitle(getResources().getString(R.string.title_tips_activity));
    ((WebView) findViewById(R.id.webView)).loadUrl("file:///android_asset/html/tips600.html");
    this.interstitialAd = new k_2(this);
    k_2 ad = this.interstitialAd;
    if (ad != null) {
      ad.f(getResources().getString(R.string.ads_uid_tips_int));
      k_2 ad2 = this.interstitialAd;
      if (ad2 != null) {
        ad2.c(buildAdRequest());
        k_2 ad3 = this.interstitialAd;
        if (ad3 != null) {
          // Shows the interstitial as soon as it has loaded.
          ad3.d(new c() {
            @Override
            public void k() {
              if (Tips600Activity.getInterstitialAd(Tips600Activity.this).b()) {
                Tips600Activity.getInterstitialAd(Tips600Activity.this).i();
              }
            }
          });
        } else {
          f_2.p("mInterstitialAd");
          throw null;
        }
      } else {
        f_2.p("mInterstitialAd");
        throw null;
      }
    } else {
      f_2.p("mInterstitialAd");
      throw null;
    }
  }

  public static final class Tips600Navigator {
    private Tips600Navigator() {
    }

    public Tips600Navigator(d marker) {
      this();
    }

    public final Intent createIntent(Context context) {
      f_2.e(context, "context");
      return new Intent(context, Tips600Activity.class);
    }
  }
}
