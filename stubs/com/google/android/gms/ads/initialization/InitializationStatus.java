// Stand-in for Google Mobile Ads, which is not served here (see README): only the members the app calls.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
