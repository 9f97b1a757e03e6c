/*
 * Callbacks a network adapter reports through: load, failure, impression and click;
 * AdClientNativeAd's implementation forwards each to the app's listener.
 */
package com.nordenor.android.sdk.nativeads;

public abstract class AbstractNativeAdListener {
    // Loaded.
    public abstract void a(AdClientNativeAd nativeAd, boolean loaded);

    // Failed, with a message.
    public abstract void a(AdClientNativeAd nativeAd, String message);

    // Impression.
    public abstract void a(AdClientNativeAd nativeAd);

    // Click.
    public abstract void c(AdClientNativeAd nativeAd);
}
