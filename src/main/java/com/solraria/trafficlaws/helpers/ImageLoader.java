/*
 * Decodes bitmaps from the app's bundled assets using a stateless singleton. Every path is
 * resolved under the "images/" folder, and any failure is printed and turned into a null result,
 * so callers must handle null rather than exceptions.
 */
package com.solraria.trafficlaws.helpers;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import kotlin.text.StringsKt;

public final class ImageLoader {
    /**
     * Reads from the assets "images/" folder. Returns null when imageFile is blank, when opening
     * fails, or when the data cannot be decoded.
     */
    public final Bitmap loadAssetImage(Context context, String imageFile) {
        if (StringsKt.isBlank(imageFile)) {
            return null;
        } else {
            InputStream inputStream = null;

            Bitmap bitmap = null;
            try {
                AssetManager assetManager = context.getAssets();
                // The name is relative to the assets root, so "a.png" opens "images/a.png".
                inputStream = assetManager.open("images/" + imageFile);
                // decodeStream returns null when the bytes are not a decodable image, so a null
                // result can also come from here without an exception.
                bitmap = BitmapFactory.decodeStream(inputStream);
                return bitmap;
            } catch (IOException exception) {
                exception.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException exception) {
                        exception.printStackTrace();
                        return null;
                    }
                }

            }
            // Reached after an IOException from open or decode, when bitmap is still null.
            return bitmap;
        }
    }

    private ImageLoader() {
    }

    public static final ImageLoader INSTANCE = new ImageLoader();
}
