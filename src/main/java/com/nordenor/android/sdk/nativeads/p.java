/*
 * Base for an adapter bound to one AdClientNativeAd: the constructor links the two both ways,
 * taking the ad's forwarding listener and installing itself as the ad's adapter. Subclasses fill
 * the ad's asset maps through addTextAsset and addImageAsset. They gate impressions by answering
 * waitForShowedMinimalTimeFromSupportNetwork and by setting showedMinimalTimeFromSupportNetwork.
 * The abstract methods are the lifecycle steps the ad calls.
 */
package com.nordenor.android.sdk.nativeads;

import android.content.Context;
import android.view.View;

import com.nordenor.android.sdk.nativeads.asset.AssetType;
import com.nordenor.android.sdk.nativeads.asset.ImageAsset;
import com.nordenor.android.sdk.type.a_2;

// The base of network adapters: AdClientNativeAd drives it, and it reports through abstractNativeAdListener.
public abstract class p {
    protected AbstractNativeAdListener abstractNativeAdListener;
    private final Context context;
    private final AdClientNativeAd nativeAd;
    /**
     * Read directly by AdClientNativeAd when an impression is reported; it only matters when the
     * subclass answers true to waitForShowedMinimalTimeFromSupportNetwork.
     */
    boolean showedMinimalTimeFromSupportNetwork;
    private boolean impressionsSentBySupportNetwork;

    public p(a_2 type, Context context, AdClientNativeAd nativeAd) throws Exception {
        this.context = context;
        this.nativeAd = nativeAd;
        this.abstractNativeAdListener = nativeAd.abstractNativeAdListener;
        // Replaces any adapter the ad already had, so the ad drives the last adapter constructed
        // for it.
        nativeAd.adapter = this;
    }

    public AdClientNativeAd getNativeAd() {
        return nativeAd;
    }

    public Context getContext() {
        return context;
    }

    public View getAdView() {
        return nativeAd.adView;
    }

    protected void addTextAsset(AssetType assetType, String text) {
        nativeAd.textAssets.put(assetType, text);
    }

    protected void addImageAsset(AssetType assetType, ImageAsset imageAsset) {
        nativeAd.imageAssets.put(assetType, imageAsset);
    }

    protected void setShowedMinimalTimeFromSupportNetwork(boolean showedMinimalTimeFromSupportNetwork) {
        this.showedMinimalTimeFromSupportNetwork = showedMinimalTimeFromSupportNetwork;
    }

    protected void setImpressionsSentBySupportNetwork(boolean impressionsSentBySupportNetwork) {
        this.impressionsSentBySupportNetwork = impressionsSentBySupportNetwork;
    }

    public abstract boolean waitForShowedMinimalTimeFromSupportNetwork();

    public abstract void load() throws Exception;

    protected abstract void renderView(View container) throws Exception;

    protected abstract void registerView(View container);

    protected abstract void unregisterViews();

    public abstract void destroy();

    protected abstract void pause();

    protected abstract void resume();

    protected abstract boolean isHasOwnMediaViewLogic();

    protected abstract boolean loadInUiThread();
}
