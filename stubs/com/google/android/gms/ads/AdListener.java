// Stand-in for Google Mobile Ads' AdListener: a plain replacement, not the real library.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
