/*
 * Displays a campaign web page in a WebView under an up-enabled toolbar. It also wires a button
 * that opens a fixed partner link in a browser and records the click in Firebase Analytics.
 * onCreate stores the analytics instance and the WebView before anything reads them. The static
 * getFirebaseAnalytics accessor lets the click listener reach the private field. The page URL
 * comes from AppSettings unless that value is blank, in which case a fixed campaign URL is used.
 * onDestroy destroys the WebView.
 */
package com.solraria.trafficlaws.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.solraria.drivingtestmotorcycle.R;
import com.solraria.trafficlaws.AppSettings;
import com.solraria.trafficlaws.helpers.AnalyticsEvents;
import com.solraria.trafficlaws.ui.ads.BaseAdActivity;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MiotoActivity extends BaseAdActivity {
  private HashMap viewCache;
  private FirebaseAnalytics firebaseAnalytics;
  private WebView webView;

  /**
   * Throws the uninitialized-property exception instead of returning null, so a call made before
   * onCreate stores the instance fails at once.
   */
  public static final FirebaseAnalytics getFirebaseAnalytics(MiotoActivity miotoActivity) {
    FirebaseAnalytics firebaseAnalytics2 = miotoActivity.firebaseAnalytics;
    if (firebaseAnalytics2 != null) {
      return firebaseAnalytics2;
    }
    Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
    throw null;
  }

  /**
   * The map is created on first use. A null lookup result is stored too, but get then returns
   * null, so the lookup simply repeats on the next call. Only ids that exist are actually saved
   * from repeated searches. setContentView must run before the first call, or nothing is found.
   */
  public View findViewCached(int i) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }
    View view = (View) this.viewCache.get(i);
    if (view != null) {
      return view;
    }
    View findViewById = findViewById(i);
    this.viewCache.put(i, findViewById);
    return findViewById;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mioto);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
    Intrinsics.checkNotNull(supportActionBar);
    supportActionBar.setDisplayHomeAsUpEnabled(true);
    FirebaseAnalytics instance = FirebaseAnalytics.getInstance(this);
    Intrinsics.checkNotNullExpressionValue(instance, "FirebaseAnalytics.getInstance(this)");
    this.firebaseAnalytics = instance;
    View findViewById = findViewById(R.id.content_web_view);
    Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.content_web_view)");
    this.webView = (WebView) findViewById;
    // isBlank also treats whitespace-only text as blank, so a stored value of "  " falls back to
    // the default campaign URL.
    String str = !StringsKt.isBlank(AppSettings.INSTANCE.getHtmlAssetUrl())
        ? AppSettings.INSTANCE.getHtmlAssetUrl()
        : "https://exam-pages.example/campaign/campaign.html";
    WebView webView2 = this.webView;
    if (webView2 != null) {
      webView2.loadUrl(str);
      ((MaterialButton) findViewCached(R.id.open_app_button)).setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
          Intent intent = new Intent();
          intent.setAction(Intent.ACTION_VIEW);
          // CATEGORY_BROWSABLE limits the match to activities that accept links opened from a
          // browser.
          intent.addCategory(Intent.CATEGORY_BROWSABLE);
          intent.setData(Uri.parse("https://partner-link.example/open-app"));
          MiotoActivity.this.startActivity(intent);
          // Logging runs after startActivity, so if no activity can handle the link and
          // startActivity throws, no click event is recorded.
          AnalyticsEvents.INSTANCE.logBannerClick(MiotoActivity.getFirebaseAnalytics(MiotoActivity.this), "Campaign Banner Screen");
        }
      });
      return;
    }
    Intrinsics.throwUninitializedPropertyAccessException("webView");
    throw null;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    WebView webView2 = this.webView;
    if (webView2 != null) {
      webView2.destroy();
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("webView");
      throw null;
    }
  }
}
