/*
 * Shows one traffic sign, with its number and title, description and image, chosen by an index
 * passed in the launch intent. Companion.createIntent puts the index under an extra key, and
 * onCreate reads it back and loads the full sign list from SignRepository. If the index falls
 * outside the list, the activity finishes at once. Otherwise bindSign fills the views and the ad
 * view loads. The index is also a @State field, which the generated StateSaver saves and restores.
 */
package com.solraria.trafficlaws.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evernote.android.state.State;
import com.solraria.drivingtestmotorcycle.R;
import com.solraria.trafficlaws.exam.TrafficSign;
import com.solraria.trafficlaws.importer.SignRepository;
import com.solraria.trafficlaws.ui.ads.BaseAdActivity;

import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SignDetailActivity extends BaseAdActivity {

  public static final Companion Companion = new Companion();
  private HashMap viewCache;
  @State
  private int signIndex = -1;
  private List<TrafficSign> trafficSignItems;

  /**
   * Requires trafficSignItems to be loaded and signIndex to be in range; list.get throws
   * otherwise. onCreate checks both before calling this.
   */
  private final void bindSign() {
    List<TrafficSign> list = this.trafficSignItems;
    if (list != null) {
      TrafficSign trafficSign = list.get(this.signIndex);
      TextView textView = (TextView) findViewCached(R.id.noTextView);
      Intrinsics.checkNotNullExpressionValue(textView, "noTextView");
      textView.setText("Biển " + trafficSign.getSignNo() + ": " + trafficSign.getSignTitle());
      // The title is read back from the TextView just filled, so the toolbar title and the heading
      // both show "Biển <no>: <title>".
      TextView textView2 = (TextView) findViewCached(R.id.noTextView);
      Intrinsics.checkNotNullExpressionValue(textView2, "noTextView");
      setTitle(textView2.getText());
      TextView textView3 = (TextView) findViewCached(R.id.descriptionTextView);
      Intrinsics.checkNotNullExpressionValue(textView3, "descriptionTextView");
      textView3.setText(trafficSign.getDescription());
      ((ImageView) findViewCached(R.id.signImageView)).setImageBitmap(trafficSign.loadImage(this));
      return;
    }
    Intrinsics.throwUninitializedPropertyAccessException("trafficSignItems");
    throw null;
  }

  /**
   * Lazily builds the id-to-view map. A null lookup result is stored but read back as a miss, so
   * only views that exist are actually cached.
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

  public final int getSignIndex() {
    return this.signIndex;
  }

  public final void setSignIndex(int i) {
    this.signIndex = i;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sign_detail);
    setSupportActionBar((Toolbar) findViewCached(R.id.toolbar));
    androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
    boolean z = true;
    Intrinsics.checkNotNull(supportActionBar);
    supportActionBar.setDisplayHomeAsUpEnabled(true);
    // A missing extra yields -1, which the check below turns into an immediate finish.
    this.signIndex = getIntent().getIntExtra("com.solraria.drivingtest600.EXTRA_SIGN_INDEX", -1);
    SignRepository signRepository = SignRepository.INSTANCE;
    Context applicationContext = getApplicationContext();
    Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
    this.trafficSignItems = signRepository.loadSigns(applicationContext);
    int i = this.signIndex;
    // z starts true and is cleared only when 0 <= index < size. For example, with 10 signs, index
    // 9 binds, while -1 or 10 finishes without binding or loading the ad.
    if (i > -1) {
      List<TrafficSign> list = this.trafficSignItems;
      if (list != null) {
        if (i < list.size()) {
          z = false;
        }
        if (z) {
          finish();
          return;
        }
      } else {
        Intrinsics.throwUninitializedPropertyAccessException("trafficSignItems");
        throw null;
      }
    } else {
      finish();
      return;
    }
    bindSign();
    loadAdView(R.id.adView);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    Intrinsics.checkNotNullParameter(item, "item");
    if (item.getItemId() != android.R.id.home) {
      return super.onOptionsItemSelected(item);
    }
    finish();
    return true;
  }

  public static final class Companion {
    private Companion() {
    }

    /**
     * The extra key must match the one onCreate reads, or the activity receives -1 and closes at
     * once.
     */
    public final Intent createIntent(Context context, int i) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intent intent = new Intent(context, SignDetailActivity.class);
      intent.putExtra("com.solraria.drivingtest600.EXTRA_SIGN_INDEX", i);
      return intent;
    }
  }
}
