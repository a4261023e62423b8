/*
 * Holds one road sign's section number, sign number, title, description and image name as an
 * immutable value. loadImage turns the image name into a bitmap decoded from the app's assets.
 * equals, hashCode and toString all cover the same five fields.
 */
package com.solraria.trafficlaws.exam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import kotlin.jvm.internal.Intrinsics;

public final class TrafficSign {
    private final String description;
    private final int headerSession;
    /**
     * Inserted between "signs/sign" and ".png" to build the asset path; an empty value means the
     * sign has no image.
     */
    private final String imageFile;
    private final String signNo;
    private final String signTitle;

    public TrafficSign(int headerSession, String signNo, String signTitle, String description, String imageFile) {
        this.headerSession = headerSession;
        this.signNo = signNo;
        this.signTitle = signTitle;
        this.description = description;
        this.imageFile = imageFile;
    }

    public final String getDescription() {
        return this.description;
    }

    public final int getHeaderSession() {
        return this.headerSession;
    }

    public final String getSignNo() {
        return this.signNo;
    }

    public final String getSignTitle() {
        return this.signTitle;
    }

    /**
     * Returns null when imageFile is empty or the asset cannot be opened; otherwise it returns
     * what BitmapFactory.decodeStream yields, which is null for data it cannot decode.
     */
    public final Bitmap loadImage(Context context) {
        if (this.imageFile.length() == 0) {
            return null;
        }
        InputStream inStream = null;
        try {
            // For example, imageFile "12" opens "signs/sign12.png" from the assets.
            inStream = context.getAssets().open("signs/sign" + this.imageFile + ".png");
            return BitmapFactory.decodeStream(inStream);
        } catch (IOException error) {
            error.printStackTrace();
            return null;
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    // A failed close discards the result.
                    return null;
                }
            }
        }
    }

    /**
     * Compares headerSession first, then the four strings in field order; Intrinsics.areEqual
     * counts two nulls as equal.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TrafficSign)) {
            return false;
        }
        TrafficSign that = (TrafficSign) other;
        if (this.headerSession != that.headerSession) {
            return false;
        }
        if (!Intrinsics.areEqual(this.signNo, that.signNo)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.signTitle, that.signTitle)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.description, that.description)) {
            return false;
        }
        return Intrinsics.areEqual(this.imageFile, that.imageFile);
    }

    @Override
    public int hashCode() {
        // Folds the fields in the same order as equals with a multiplier of 31, and each null
        // string adds 0, so equal signs always hash alike.
        int i = ((this.headerSession * 31) + (this.signNo != null ? this.signNo.hashCode() : 0)) * 31;
        String str = this.signTitle;
        int i2 = 0;
        int iHashCode = (((i + (str != null ? str.hashCode() : 0)) * 31) + (this.description != null ? this.description.hashCode() : 0)) * 31;
        String str2 = this.imageFile;
        if (str2 != null) {
            i2 = str2.hashCode();
        }
        return iHashCode + i2;
    }

    @Override
    public String toString() {
        return "TrafficSign(headerSession=" + this.headerSession + ", signNo=" + this.signNo + ", signTitle=" + this.signTitle + ", description=" + this.description + ", imageFile=" + this.imageFile + ')';
    }

}
