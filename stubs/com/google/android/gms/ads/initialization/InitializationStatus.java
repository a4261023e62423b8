// Stand-in for Google Mobile Ads' initialization status: a plain replacement, not the real library.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
