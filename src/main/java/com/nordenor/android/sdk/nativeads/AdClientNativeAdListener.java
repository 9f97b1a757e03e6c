/*
 * The app's callbacks for one native ad, reached through AdClientNativeAd's forwarding listener.
 */
package com.nordenor.android.sdk.nativeads;

public interface AdClientNativeAdListener {
    void onLoadedAd(AdClientNativeAd nativeAd, boolean loaded);

    void onFailedToReceiveAd(AdClientNativeAd nativeAd, String message);

    void onImpression(AdClientNativeAd nativeAd);

    void onClickedAd(AdClientNativeAd nativeAd);
}
