/*
 * Full-screen, zoomable viewer for one image from the app's assets. The navigator builds the
 * launch Intent carrying the asset path. onCreate reads that path, decodes it through
 * ImageLoader.loadAssetImage into the TouchImageView and caps the zoom. The path is also saved
 * into instance state. The close menu item and the up button both finish the activity, and
 * onDestroy recycles the displayed bitmap.
 */
package com.solraria.trafficlaws.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.solraria.drivingtestmotorcycle.R;
import com.solraria.trafficlaws.helpers.ImageLoader;
import com.solraria.trafficlaws.views.TouchImageView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Big image Activity class.
 */
public final class TouchImageViewActivity extends AppCompatActivity {
  public static final TouchImageNavigator navigator = new TouchImageNavigator();
  /**
   * Asset path to display; onCreate requires it to be non-null, and onDestroy clears it.
   */
  private String imageFilePath;
  private TouchImageView imageView;

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.activity_touch_image);
    Intent intent = getIntent();
    // The bundle is consulted only when there is no intent, and in that case a null bundle makes
    // checkNotNull throw.
    if (intent != null) {
      this.imageFilePath = intent.getStringExtra("com.solraria.trafficlaws.EXTRA_IMAGE_FILE_PATH");
    } else {
      Intrinsics.checkNotNull(bundle);
      if (bundle.containsKey("KEY_IMAGE_FILE_PATH")) {
        this.imageFilePath = bundle.getString("KEY_IMAGE_FILE_PATH");
      }
    }
    View view = findViewById(R.id.touch_image_view);
    Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.touch_image_view)");
    TouchImageView touchImageView = (TouchImageView) view;
    this.imageView = touchImageView;
    ImageLoader imageLoader = ImageLoader.INSTANCE;
    String str = this.imageFilePath;
    // Throws when the path was found in neither the intent nor the saved state.
    Intrinsics.checkNotNull(str);
    Bitmap bitmap = imageLoader.loadAssetImage(this, str);
    // A null bitmap leaves the view empty, but the zoom limit is still applied.
    if (bitmap != null) {
      TouchImageView touchImageView2 = this.imageView;
      if (touchImageView2 != null) {
        touchImageView2.setImageBitmap(bitmap);
      } else {
        Intrinsics.throwUninitializedPropertyAccessException("mImageView");
        throw null;
      }
    }
    TouchImageView touchImageView3 = this.imageView;
    if (touchImageView3 != null) {
      touchImageView3.setMaxZoom(4.0f);
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("mImageView");
      throw null;
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    Intrinsics.checkNotNullParameter(menu, "menu");
    getMenuInflater().inflate(R.menu.touch_image, menu);
    return true;
  }

  @Override
  protected void onDestroy() {
    TouchImageView touchImageView = this.imageView;
    if (touchImageView != null) {
      Drawable drawable = touchImageView.getDrawable();
      // Frees only a BitmapDrawable's pixels. After recycling, the bitmap must not be drawn again,
      // which holds because the activity is being destroyed.
      if (drawable instanceof BitmapDrawable) {
        ((BitmapDrawable) drawable).getBitmap().recycle();
      }
      this.imageFilePath = null;
      super.onDestroy();
      return;
    }
    Intrinsics.throwUninitializedPropertyAccessException("mImageView");
    throw null;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem) {
    Intrinsics.checkNotNullParameter(menuItem, "item");
    int itemId = menuItem.getItemId();
    // The toolbar up button and the close menu item both close the viewer; other items go to the
    // superclass.
    if (itemId == android.R.id.home || itemId == R.id.touch_image_action_close) {
      finish();
      return true;
    } else if (super.onOptionsItemSelected(menuItem)) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle bundle) {
    Intrinsics.checkNotNullParameter(bundle, "outState");
    // Pairs with the bundle branch in onCreate, which reads the same key.
    bundle.putString("KEY_IMAGE_FILE_PATH", this.imageFilePath);
    super.onSaveInstanceState(bundle);
  }

  public static final class TouchImageNavigator {
    private TouchImageNavigator() {
    }

    /**
     * Puts the path under the same extra key that onCreate reads.
     */
    public final Intent createIntent(Context context, String imageFilePath) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(imageFilePath, "imageFilePath");
      Intent intent = new Intent(context, TouchImageViewActivity.class);
      intent.putExtra("com.solraria.trafficlaws.EXTRA_IMAGE_FILE_PATH", imageFilePath);
      return intent;
    }
  }
}
