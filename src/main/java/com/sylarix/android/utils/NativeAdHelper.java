/*
 * loadInlineAds builds an AdLoader with the native_ad unit string and asks for a number of native
 * ads, five by default. A list adapter makes rows with createViewHolder, whose AdViewHolder
 * registers the headline and body views, and bindAdView fills those views and attaches the ad.
 * isInlineAdsEnabled reads the remote config switch that callers can check first.
 */
package com.sylarix.android.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.sylarix.android.R;

/**
 * Native ads shown inside lists. Ads are asked from AdMob; each one loaded reaches the listener
 * and a failure reports the AdMob error code. Ad rows hold a UnifiedNativeAdView (id ad_view)
 * with a headline (ad_headline) and a body (ad_body).
 */
public class NativeAdHelper {

    public interface InlineAdListener {
        void onAdLoaded(UnifiedNativeAd ad);

        void onAdFailed(int errorCode);
    }

    // The same remote config flag that turns the banners on.
    public static boolean isInlineAdsEnabled() {
        // Reads the last activated remote config value; before any value is activated and with no
        // default set, it is false.
        return FirebaseRemoteConfig.getInstance().getBoolean("show_ads");
    }

    public static AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    public static void loadInlineAds(Context context, InlineAdListener listener) {
        loadInlineAds(context, listener, 5);
    }

    public static void loadInlineAds(Context context, InlineAdListener listener, int count) {
        AdLoader adLoader = new AdLoader.Builder(context, context.getString(R.string.native_ad))
                .forUnifiedNativeAd(listener::onAdLoaded)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        listener.onAdFailed(errorCode);
                    }
                })
                .build();
        // count asks for that many ads in one request; each ad delivered reaches onAdLoaded
        // separately, and the listener may be called fewer times than count.
        adLoader.loadAds(buildAdRequest(), count);
    }

    public static RecyclerView.ViewHolder createViewHolder(View view) {
        return new AdViewHolder(view);
    }

    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int layout) {
        return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    public static void bindAdView(Object item, RecyclerView.ViewHolder holder) {
        // item must be a UnifiedNativeAd and holder must come from createViewHolder here; anything
        // else fails the casts.
        UnifiedNativeAd ad = (UnifiedNativeAd) item;
        UnifiedNativeAdView adView = ((AdViewHolder) holder).adView;
        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        // setNativeAd comes after the texts are set and the asset views are registered, so the SDK
        // binds impressions and clicks to the filled view.
        adView.setNativeAd(ad);
    }

    private static class AdViewHolder extends RecyclerView.ViewHolder {
        UnifiedNativeAdView adView;

        AdViewHolder(View view) {
            super(view);
            adView = view.findViewById(R.id.ad_view);
            // The asset views are registered once per holder and reused on every bind; the
            // inflated layout must contain ad_view with ad_headline and ad_body inside it.
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
        }
    }
}
