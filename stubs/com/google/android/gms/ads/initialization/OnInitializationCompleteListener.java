// Stand-in for Google Mobile Ads' initialization listener: a plain replacement, not the real library.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
