/*
 * Holds one native ad's assets and lifecycle for the app and hands the work to a network adapter,
 * which attaches itself by setting the adapter field in its constructor. The adapter fills the
 * text and image maps while loading and reports results through abstractNativeAdListener, which
 * forwards them to the app's listener and filters impressions. load, renderView, pause, resume and
 * destroy each call straight into the adapter, so an adapter must be attached before any of them
 * is used.
 */
package com.nordenor.android.sdk.nativeads;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.nordenor.android.sdk.nativeads.asset.AssetType;
import com.nordenor.android.sdk.nativeads.asset.ImageAsset;

import java.util.EnumMap;
import java.util.Map;

public class AdClientNativeAd {
    final Map<AssetType, String> textAssets = new EnumMap<>(AssetType.class);
    final Map<AssetType, ImageAsset> imageAssets = new EnumMap<>(AssetType.class);
    /**
     * Set by p's constructor and null until then; every lifecycle method dereferences it.
     */
    p adapter;
    View adView;
    private AdClientBaseRenderer renderer;
    private AdClientNativeAdListener nativeAdListener;
    /**
     * Latches the first forwarded impression, so repeated reports, such as from rendering twice,
     * reach the app once.
     */
    private boolean impressionReported;

    // Passes the adapter's results to the app's listener.
    final AbstractNativeAdListener abstractNativeAdListener = new AbstractNativeAdListener() {
        @Override
        public void a(AdClientNativeAd nativeAd, boolean loaded) {
            nativeAdListener.onLoadedAd(nativeAd, loaded);
        }

        @Override
        public void a(AdClientNativeAd nativeAd, String message) {
            nativeAdListener.onFailedToReceiveAd(nativeAd, message);
        }

        @Override
        public void a(AdClientNativeAd nativeAd) {
            // Once per ad, and only after the network's minimal shown time where the adapter waits for it.
            if (!impressionReported && (!adapter.waitForShowedMinimalTimeFromSupportNetwork() || adapter.showedMinimalTimeFromSupportNetwork)) {
                impressionReported = true;
                nativeAdListener.onImpression(nativeAd);
            }
        }

        @Override
        public void c(AdClientNativeAd nativeAd) {
            nativeAdListener.onClickedAd(nativeAd);
        }
    };

    public void setRenderer(AdClientBaseRenderer renderer) {
        this.renderer = renderer;
    }

    public AdClientBaseRenderer getRenderer() {
        return renderer;
    }

    public void setNativeAdListener(AdClientNativeAdListener nativeAdListener) {
        this.nativeAdListener = nativeAdListener;
    }

    public String getTextAsset(AssetType assetType) {
        return textAssets.get(assetType);
    }

    public ImageAsset getImageAsset(AssetType assetType) {
        return imageAssets.get(assetType);
    }

    public void load() {
        Runnable loadTask = new Runnable() {
            @Override
            public void run() {
                try {
                    adapter.load();
                } catch (Exception e) {
                    // A synchronous exception from the adapter's load becomes an ordinary failure
                    // callback instead of reaching the caller.
                    abstractNativeAdListener.a(AdClientNativeAd.this, e.getMessage());
                }
            }
        };

        // For adapters that must start on the UI thread, the task is posted to the main looper and
        // runs after load returns; otherwise it runs at once on the caller's thread.
        if (adapter.loadInUiThread()) {
            new Handler(Looper.getMainLooper()).post(loadTask);
        } else {
            loadTask.run();
        }
    }

    public void renderView(View container) throws Exception {
        adView = container;
        // adView is stored before the adapter runs, so getAdView returns this container during
        // rendering and registration.
        adapter.renderView(container);
        adapter.registerView(container);
    }

    public void pause() {
        adapter.pause();
    }

    public void resume() {
        adapter.resume();
    }

    public void destroy() {
        adapter.unregisterViews();
        adapter.destroy();
    }
}
