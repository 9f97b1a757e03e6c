/*
 * Bridges an InMobi native ad into the AdClient native-ad flow. load() checks the renderer's view
 * types, then creates an InMobiNative whose listener fills the title, description, icon, rating
 * and call-to-action assets on success and forwards impressions and clicks. renderView() asks
 * InMobi for its primary view at the media view's width and embeds it in the media view, or else
 * in the privacy icon view. registerView() keeps that view sized to the media view through a
 * layout listener and sends container clicks to InMobi; unregisterViews() and destroy() release
 * it. The primary view is shared across these steps through a weak reference, and a null
 * inMobiNative marks an adapter that was never loaded or is destroyed.
 */
package com.nordenor.android.sdk.networks.adapters.b;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordenor.android.sdk.nativeads.AdClientBaseRenderer;
import com.nordenor.android.sdk.nativeads.AdClientNativeAd;
import com.nordenor.android.sdk.nativeads.AdClientNativeAdBinder;
import com.nordenor.android.sdk.nativeads.asset.AssetType;
import com.nordenor.android.sdk.nativeads.asset.ImageAsset;
import com.nordenor.android.sdk.nativeads.p;
import com.nordenor.android.sdk.nativeads.view.AdClientIconView;
import com.nordenor.android.sdk.nativeads.view.AdClientMediaView;
import com.nordenor.android.sdk.util.AdClientLog;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.NativeVideoView;
import com.inmobi.ads.NativeVideoWrapper;
import com.inmobi.ads.listeners.NativeAdEventListener;
import com.inmobi.ads.listeners.VideoEventListener;
import com.inmobi.sdk.InMobiSdk;

import java.lang.ref.WeakReference;

public class InMobiNativeAdapter extends p {
    /**
     * Created in load() and set back to null in destroy(); every later method checks it, so calls
     * made after destroy() do nothing, except renderView(), which throws.
     */
    private InMobiNative inMobiNative;
    private String applicationId;
    private long placementId;

    /**
     * Set by renderView() and read by the layout listener, registerView() and unregisterViews().
     * Holding it weakly means the adapter does not keep the ad's view tree alive, so any reader
     * may get null.
     */
    private WeakReference<View> inMobiPrimaryViewWeakReference;

    /**
     * Re-applies the media view's size whenever the primary view is laid out again. registerView()
     * adds it and unregisterViews() removes it; it finds the media view through getAdView() rather
     * than a passed container.
     */
    private View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // A missing or cleared reference gives null, and updateViewsSizes then does nothing.
            View inMobiPrimaryView = inMobiPrimaryViewWeakReference != null ? inMobiPrimaryViewWeakReference.get() : null;
            View adClientMediaView = getNativeAd().getRenderer().getViewByType(getAdView(), AdClientNativeAdBinder.ViewType.MEDIA_VIEW);

            updateViewsSizes(
                    (adClientMediaView != null && adClientMediaView instanceof AdClientMediaView)
                            ? (AdClientMediaView) adClientMediaView : null,
                    inMobiPrimaryView);
        }
    };

    public InMobiNativeAdapter(Context context, AdClientNativeAd nativeAd, String accountId, long placementId) throws Exception {
        super(com.nordenor.android.sdk.type.a_2.IN_MOBI_V3, context, nativeAd );
        this.applicationId = accountId;
        this.placementId = placementId;
    }

    /**
     * Answers true; onAdImpressed later calls setShowedMinimalTimeFromSupportNetwork(true) once
     * InMobi reports the impression.
     */
    @Override
    public boolean waitForShowedMinimalTimeFromSupportNetwork() {
        return true;
    }

    @Override
    public void load() throws Exception {
        // In test mode InMobi's own logging is raised to DEBUG before any request is built.
        if(AbstractAdClientView.isTestMode()) {
            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
        }

        AdClientBaseRenderer renderer = getNativeAd().getRenderer();
        // Throws only when a renderer exists and neither the MEDIA_VIEW binding is an
        // AdClientMediaView nor the PRIVACY_ICON_VIEW binding is an AdClientIconView; one matching
        // binding is enough for load to continue. renderView() needs one of the two to host the
        // primary view.
        if (renderer != null
                && (!renderer.isViewByTypeInstanceOf(AdClientNativeAdBinder.ViewType.MEDIA_VIEW, AdClientMediaView.class)
                && !renderer.isViewByTypeInstanceOf(AdClientNativeAdBinder.ViewType.PRIVACY_ICON_VIEW, AdClientIconView.class))) {
            throw new Exception("[InMobi] Required to use " + AdClientIconView.class + " class for " + AdClientNativeAdBinder.ViewType.PRIVACY_ICON_VIEW + " view type ");
        }

        // The listener is the only path by which results leave load(). Each override calls super
        // first and then logs.
        inMobiNative = new InMobiNative(getContext(), placementId, new NativeAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiNative inMobiNative) {
                super.onAdLoadSucceeded(inMobiNative);
                AdClientLog.d("AdClientSDK", "[INMOBI] [NATIVE] : onAdLoadSucceeded");

                try {
                    // Assets are filled before the listener is called with true. If filling
                    // throws, the same listener gets the exception's message instead, so a success
                    // callback can still end the load as a failure.
                    fillNativeAdContent(inMobiNative);
                    abstractNativeAdListener.a(InMobiNativeAdapter.this.getNativeAd(), true);
                } catch (Exception e) {
                    abstractNativeAdListener.a(InMobiNativeAdapter.this.getNativeAd(), e.getMessage());
                }
            }

            @Override
            public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus inMobiAdRequestStatus) {
                super.onAdLoadFailed(inMobiNative, inMobiAdRequestStatus);
                AdClientLog.d("AdClientSDK", "[INMOBI] [NATIVE] : onAdLoadFailed : " +
                        (inMobiAdRequestStatus != null ? inMobiAdRequestStatus.getMessage() : null));

                // A null status is passed on as a null message rather than being dropped.
                abstractNativeAdListener.a(InMobiNativeAdapter.this.getNativeAd(), inMobiAdRequestStatus != null ? inMobiAdRequestStatus.getMessage() : null);
            }

            @Override
            public void onAdFullScreenDismissed(InMobiNative inMobiNative) {
                super.onAdFullScreenDismissed(inMobiNative);
                AdClientLog.d("AdClientSDK", "[INMOBI] [NATIVE] : onAdFullScreenDismissed");
            }

            @Override
            public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {
                super.onAdFullScreenWillDisplay(inMobiNative);
                AdClientLog.d("AdClientSDK", "[INMOBI] [NATIVE] : onAdFullScreenWillDisplay");
            }

            @Override
            public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {
                super.onAdFullScreenDisplayed(inMobiNative);
                AdClientLog.d("AdClientSDK", "[INMOBI] [NATIVE] : onAdFullScreenWillDisplyed");
            }

            @Override
            public void onUserWillLeaveApplication(InMobiNative inMobiNative) {
                super.onUserWillLeaveApplication(inMobiNative);
                AdClientLog.d("AdClientSDK", "[INMOBI] [NATIVE] : onUserWillLeaveApplication");
            }


            @Override
            public void onAdImpressed(InMobiNative inMobiNative) {
                super.onAdImpressed(inMobiNative);
                AdClientLog.d("AdClientSDK", "[INMOBI] [NATIVE] : onAdImpressed");
                // Both flags are set before the listener is told, so when that call runs it
                // already sees that InMobi counted the impression itself.
                setShowedMinimalTimeFromSupportNetwork(true);
                setImpressionsSentBySupportNetwork(true);
                abstractNativeAdListener.a(InMobiNativeAdapter.this.getNativeAd());
            }

            @Override
            public void onAdClicked(InMobiNative inMobiNative) {
                super.onAdClicked(inMobiNative);
                AdClientLog.d("AdClientSDK", "[INMOBI] [NATIVE] : onAdClicked");
                // Only the listener is notified here; the click was already reported to InMobi
                // through reportAdClickAndOpenLandingPage in registerView's click handler.
                abstractNativeAdListener.c(InMobiNativeAdapter.this.getNativeAd());
            }

            @Override
            public void onAdStatusChanged(InMobiNative inMobiNative) {
                super.onAdStatusChanged(inMobiNative);
                AdClientLog.d("AdClientSDK", "[INMOBI] [NATIVE] : onAdStatusChanged");
            }

            @Override
            public void onRequestPayloadCreated(byte[] bytes) {
                super.onRequestPayloadCreated(bytes);
                AdClientLog.d("AdClientSDK", "[INMOBI] [NATIVE] : onRequestPayloadCreated");
            }

            @Override
            public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
                super.onRequestPayloadCreationFailed(inMobiAdRequestStatus);
                AdClientLog.d("AdClientSDK", "[INMOBI] [NATIVE] : onRequestPayloadCreationFailed");
            }
        });

        inMobiNative.load();
    }

    /**
     * Each getter's value is stored as it is returned. The icon is added with 0 by 0 dimensions,
     * and the rating becomes its decimal string, so 4.5 is stored as "4.5".
     */
    private void fillNativeAdContent(InMobiNative nativeAd) throws Exception {
        addImageAsset(AssetType.ICON_IMAGE, new ImageAsset(nativeAd.getAdIconUrl(), 0, 0));
        addTextAsset(AssetType.TITLE_TEXT, nativeAd.getAdTitle());
        addTextAsset(AssetType.DESCRIPTION_TEXT, nativeAd.getAdDescription());
        addTextAsset(AssetType.RATING, String.valueOf(nativeAd.getAdRating()));
        addTextAsset(AssetType.CALL_TO_ACTION_TEXT, nativeAd.getAdCtaText());
    }

    /**
     * Prepares the icon, privacy icon and media views first. It then fails if the ad was
     * destroyed, and otherwise builds InMobi's primary view and places it in the media view, or
     * else in the privacy icon view.
     */
    @Override
    protected void renderView(View container) throws Exception {
        View adClientIconView = getNativeAd().getRenderer().getViewByType(container, AdClientNativeAdBinder.ViewType.ICON_VIEW);

        if (adClientIconView != null && adClientIconView instanceof AdClientIconView) {
            ((AdClientIconView) adClientIconView).a();
        }

        View privacyIconView = getNativeAd().getRenderer().getViewByType(container, AdClientNativeAdBinder.ViewType.PRIVACY_ICON_VIEW);

        AdClientIconView adClientPrivacyIconView = (privacyIconView != null && privacyIconView instanceof AdClientIconView)
                ? (AdClientIconView) privacyIconView : null;

        if (adClientPrivacyIconView != null) {
            adClientPrivacyIconView.a();
        }

        View adClientMediaView = getNativeAd().getRenderer().getViewByType(container, AdClientNativeAdBinder.ViewType.MEDIA_VIEW);

        AdClientMediaView adClientMedia = (adClientMediaView != null && adClientMediaView instanceof AdClientMediaView)
                ? (AdClientMediaView) adClientMediaView : null;

        // o() runs only when n() returns true on this media view.
        if (adClientMedia != null) {
            if (adClientMedia.n()) {
                adClientMedia.o();
            }
        }

        // This check comes after the views are prepared, so a destroyed ad still leaves them in
        // that state before the exception is thrown.
        if(inMobiNative == null) {
            throw new Exception("[IN_MOBI] Network response destroyed");
        }

        // InMobi needs a ViewGroup parent for its primary view; any other container is left
        // without ad media.
        if(container instanceof ViewGroup) {
            // Uses the media view's current width when it has been laid out. With no media view,
            // or a width of 0 before layout, 2 is passed; for example, a 720-pixel media view
            // gives 720.
            int width = (adClientMedia != null && adClientMedia.getWidth() > 0) ? adClientMedia.getWidth() : 2;
            View inMobiPrimaryView = inMobiNative.getPrimaryViewOfWidth(container.getContext(), null,  (ViewGroup) container, width);
            // Stored before the type check so registerView() and unregisterViews() can find the
            // view. A null result is also stored, and later readers treat it the same as a cleared
            // reference.
            inMobiPrimaryViewWeakReference = new WeakReference<>(inMobiPrimaryView);

            if(inMobiPrimaryView != null && inMobiPrimaryView instanceof ViewGroup) {
                if (adClientMedia!= null) {
                    // The media view hosts InMobi's view, which is then sized to match it at once.
                    // Later layout changes are handled by the listener that registerView() adds.
                    adClientMedia.setUpThirdPartyMediaView(inMobiPrimaryView);
                    updateViewsSizes(adClientMedia, inMobiPrimaryView);

                    // This video listener is installed only when a media view hosts the ad, and
                    // each callback only logs.
                    inMobiNative.setVideoEventListener(new VideoEventListener() {

                        @Override
                        public void onVideoCompleted(InMobiNative inMobiNative) {
                            super.onVideoCompleted(inMobiNative);
                            AdClientLog.d("AdClientSDK", "[INMOBI] [NATIVE] : onVideoCompleted");
                        }

                        @Override
                        public void onVideoSkipped(InMobiNative inMobiNative) {
                            super.onVideoSkipped(inMobiNative);
                            AdClientLog.d("AdClientSDK", "[INMOBI] [NATIVE] : onVideoSkipped");
                        }

                        @Override
                        public void onAudioStateChanged(InMobiNative inMobiNative, boolean mute) {
                            super.onAudioStateChanged(inMobiNative, mute);
                            AdClientLog.d("AdClientSDK", "[INMOBI] [NATIVE] : onAudioStateChanged");
                        }
                    });
                } else if(adClientPrivacyIconView != null) {
                    adClientPrivacyIconView.setCustomView(inMobiPrimaryView);
                }
            }
        }
    }

    /**
     * Depends on renderView() having stored the primary view earlier. Without it, or without a
     * media view, no layout listener is added, but the click handler is still set.
     */
    @Override
    protected void registerView(View container) {
        if(inMobiNative != null) {
            View inMobiPrimaryView = inMobiPrimaryViewWeakReference != null ? inMobiPrimaryViewWeakReference.get() : null;

            if(inMobiPrimaryView != null) {
                View adClientMediaView = getNativeAd().getRenderer().getViewByType(container, AdClientNativeAdBinder.ViewType.MEDIA_VIEW);

                AdClientMediaView adClientMedia = (adClientMediaView != null && adClientMediaView instanceof AdClientMediaView)
                        ? (AdClientMediaView) adClientMediaView : null;

                if (adClientMedia != null) {
                    inMobiPrimaryView.addOnLayoutChangeListener(onLayoutChangeListener);
                    updateViewsSizes(adClientMedia, inMobiPrimaryView);
                }
            }
        }

        // Clicks on the container are sent to InMobi, which records the click and opens the
        // landing page. After destroy() the handler does nothing.
        getNativeAd().getRenderer().setOnClickListener(container, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(inMobiNative != null) {
                    inMobiNative.reportAdClickAndOpenLandingPage();
                }
            }
        });
    }

    // Sizes the InMobi primary view and its content to the media view, retrying until the layout matches.
    private synchronized void updateViewsSizes(final AdClientMediaView adClientMediaView, final View inMobiPrimaryView) {
        // The primary view is cast to ViewGroup, and only its first child is resized. A primary
        // view with no children leaves sizes unchanged.
        if(inMobiPrimaryView != null && adClientMediaView != null && ((ViewGroup) inMobiPrimaryView).getChildCount() > 0) {
            View inMobiView = ((ViewGroup) inMobiPrimaryView).getChildAt(0);

            if(inMobiView != null) {
                // Work is done only when the child's size differs from the media view's, which
                // ends the retry chain once the two match.
                if (inMobiView.getWidth() != adClientMediaView.getWidth()
                        || inMobiView.getHeight() != adClientMediaView.getHeight())  {

                    // The primary view, the child and, for video, the poster and video view all
                    // get the media view's exact pixel size. Views without layout params get new
                    // MATCH_PARENT params, which are then overwritten.
                    ViewGroup.LayoutParams inMobiContainerLayoutParams = inMobiPrimaryView.getLayoutParams();
                    if(inMobiContainerLayoutParams == null) {
                        inMobiContainerLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    }

                    inMobiContainerLayoutParams.width = adClientMediaView.getWidth();
                    inMobiContainerLayoutParams.height = adClientMediaView.getHeight();

                    inMobiPrimaryView.setLayoutParams(inMobiContainerLayoutParams);

                    // An exact class match is used, so a subclass of NativeVideoWrapper gets only
                    // the outer resize and not the poster and video-view resize.
                    if(inMobiView.getClass() == NativeVideoWrapper.class) {
                        NativeVideoWrapper nativeVideoWrapper = (NativeVideoWrapper) inMobiView;
                        ImageView imageView = nativeVideoWrapper.getPoster();

                        ViewGroup.LayoutParams imageViewLayoutParams = imageView.getLayoutParams();

                        if(imageViewLayoutParams == null) {
                            imageViewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        }

                        imageViewLayoutParams.width = adClientMediaView.getWidth();
                        imageViewLayoutParams.height = adClientMediaView.getHeight();

                        imageView.setLayoutParams(imageViewLayoutParams);


                        NativeVideoView nativeVideoView = nativeVideoWrapper.getVideoView();

                        ViewGroup.LayoutParams nativeVideoViewLayoutParams = nativeVideoView.getLayoutParams();

                        if(nativeVideoViewLayoutParams == null) {
                            nativeVideoViewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        }

                        nativeVideoViewLayoutParams.width = adClientMediaView.getWidth();
                        nativeVideoViewLayoutParams.height = adClientMediaView.getHeight();

                        nativeVideoView.setLayoutParams(nativeVideoViewLayoutParams);
                    }

                    ViewGroup.LayoutParams inMobiViewLayoutParams = inMobiView.getLayoutParams();
                    if (inMobiViewLayoutParams == null) {
                        inMobiViewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    }

                    inMobiViewLayoutParams.width = adClientMediaView.getWidth();
                    inMobiViewLayoutParams.height = adClientMediaView.getHeight();

                    inMobiView.setLayoutParams(inMobiViewLayoutParams);

                    // getWidth() and getHeight() still report the last layout pass, so right after
                    // setLayoutParams they usually still differ. The method then calls itself
                    // again in 500 ms on the media view's handler. For example, a 600x250 child in
                    // a 600x300 media view is retried until layout reports 600x300.
                    if (inMobiView.getWidth() != adClientMediaView.getWidth()
                            || inMobiView.getHeight() != adClientMediaView.getHeight()) {
                        adClientMediaView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateViewsSizes(adClientMediaView, inMobiPrimaryView);
                            }
                        }, 500);
                    }
                }
            }
        }
    }

    /**
     * Only the layout listener is removed here. The container's click handler and the primary
     * view's placement stay as they were.
     */
    @Override
    protected void unregisterViews() {
        final View inMobiPrimaryView = inMobiPrimaryViewWeakReference != null ? inMobiPrimaryViewWeakReference.get() : null;

        if(inMobiPrimaryView != null) {
            inMobiPrimaryView.removeOnLayoutChangeListener(onLayoutChangeListener);
        }
    }

    /**
     * Clearing the reference first makes the listener and unregisterViews() see null. Nulling
     * inMobiNative after InMobi's destroy() turns later click, pause and resume calls into no-ops
     * and makes renderView() throw.
     */
    @Override
    public void destroy() {
        if(inMobiPrimaryViewWeakReference != null) {
            inMobiPrimaryViewWeakReference.clear();
        }

        if(inMobiNative != null) {
            inMobiNative.destroy();
            inMobiNative = null;
        }
    }

    /**
     * Forwarded only while the ad is alive, with the same rule in resume().
     */
    @Override
    protected void pause() {
        if(inMobiNative != null) {
            inMobiNative.pause();
        }
    }

    @Override
    protected void resume() {
        if(inMobiNative != null) {
            inMobiNative.resume();
        }
    }

    /**
     * Answers true, marking that this adapter handles the media view itself through renderView()
     * and updateViewsSizes.
     */
    @Override
    protected boolean isHasOwnMediaViewLogic() {
        return true;
    }

    /**
     * Answers true, asking for load() and its InMobiNative construction to run on the UI thread.
     */
    @Override
    protected boolean loadInUiThread() {
        return true;
    }
}
