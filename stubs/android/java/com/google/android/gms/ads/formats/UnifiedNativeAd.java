package com.google.android.gms.ads.formats;

/**
 * Stand-in for AdMob's native ad, which is not served here: no instance is ever made, since no ad
 * is ever served.
 */
public abstract class UnifiedNativeAd {
    public abstract String getHeadline();

    public abstract String getBody();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
