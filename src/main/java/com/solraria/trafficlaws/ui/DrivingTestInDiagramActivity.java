/*
 * Shows a bundled HTML page from the app's assets in a WebView under a toolbar with an up arrow,
 * and loads an ad view through the base class. The WebView client intercepts link loads. A URL
 * that contains the fixed video id is handed to an external video app, falling back to the web
 * watch page. Any other intercepted URL is kept from loading. Back and the up arrow both just
 * finish the activity, and onDestroy releases the WebView that onCreate stored.
 */
package com.solraria.trafficlaws.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.solraria.drivingtestmotorcycle.R;
import com.solraria.trafficlaws.ui.ads.BaseAdActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DrivingTestInDiagramActivity extends BaseAdActivity {

  private WebView webView;

  @Override
  public void onBackPressed() {
    // Finishes directly instead of letting the WebView step back through its page history.
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_driving_test_in_diagram);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
    Intrinsics.checkNotNull(supportActionBar);
    supportActionBar.setDisplayHomeAsUpEnabled(true);
    View findViewById = findViewById(R.id.content_web_view);
    Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.content_web_view)");
    WebView webView2 = (WebView) findViewById;
    this.webView = webView2;
    if (webView2 != null) {
      webView2.loadUrl("file:///android_asset/html/practice_exam.html");
      loadAdView(R.id.adView);
      WebView webView3 = this.webView;
      if (webView3 != null) {
        webView3.setWebViewClient(new WebViewClient() {
          @Override
          public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Intrinsics.checkNotNullParameter(webView, "view");
            Intrinsics.checkNotNullParameter(url, "url");
            // The third argument is ignoreCase, so the id match is case-sensitive. Returning true
            // tells the WebView not to load the URL, so links without the id do nothing on this
            // page.
            if (!StringsKt.contains(url, "Nc76QsbeC1Q", false)) {
              return true;
            }
            try {
              // The vnd.youtube scheme targets an installed app. If no activity can handle it,
              // startActivity throws ActivityNotFoundException and the catch opens the same id as
              // a web URL instead.
              Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:Nc76QsbeC1Q"));
              DrivingTestInDiagramActivity.this.startActivity(intent);
              return true;
            } catch (ActivityNotFoundException unused) {
              Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + "Nc76QsbeC1Q"));
              DrivingTestInDiagramActivity.this.startActivity(intent2);
              return true;
            }
          }
        });
      } else {
        Intrinsics.throwUninitializedPropertyAccessException("webView");
        throw null;
      }
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("webView");
      throw null;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    WebView webView2 = this.webView;
    if (webView2 != null) {
      // destroy frees the WebView's resources, and the view must not be used after this.
      webView2.destroy();
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("webView");
      throw null;
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    Intrinsics.checkNotNullParameter(item, "item");
    // The up arrow behaves like back and finishes the activity; other items go to the default
    // handling.
    if (item.getItemId() != android.R.id.home) {
      return super.onOptionsItemSelected(item);
    }
    finish();
    return true;
  }
}
