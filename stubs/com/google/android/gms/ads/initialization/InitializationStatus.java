// Stand-in for Google Mobile Ads (not served here, see README).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
