// A plain stand-in for the InMobi SDK (an ad service, not rebuilt): only what the adapter calls.
// Ads are served only by a test's or the example's call to serve(); no network is used.
package com.inmobi.ads;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.inmobi.ads.listeners.NativeAdEventListener;
import com.inmobi.ads.listeners.VideoEventListener;
import com.inmobi.sdk.InMobiSdk;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class InMobiNative {
    private static final Map<Long, JSONObject> servedAds = new HashMap<>();

    private final Context context;
    private final long placementId;
    private final NativeAdEventListener listener;
    private JSONObject ad;
    private VideoEventListener videoEventListener;
    private NativeVideoWrapper videoWrapper;

    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    // Keys: title, description, iconUrl, ctaText, rating, landingUrl and video.
    public static void serve(long placementId, JSONObject ad) {
        servedAds.put(placementId, ad);
    }

    public void load() {
        InMobiSdk.d("Loading placement " + placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ad = servedAds.get(placementId);
                if (ad != null) {
                    listener.onAdLoadSucceeded(InMobiNative.this);
                } else {
                    listener.onAdLoadFailed(InMobiNative.this, new InMobiAdRequestStatus("No ad was served for placement " + placementId));
                }
            }
        });
    }

    public String getAdTitle() {
        return ad.optString("title");
    }

    public String getAdDescription() {
        return ad.optString("description");
    }

    public String getAdIconUrl() {
        return ad.optString("iconUrl");
    }

    public String getAdCtaText() {
        return ad.optString("ctaText");
    }

    public float getAdRating() {
        return (float) ad.optDouble("rating", 0);
    }

    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        if (ad == null) {
            return null;
        }
        FrameLayout primaryView = new FrameLayout(context);
        View content = new ImageView(context);
        if (ad.optBoolean("video")) {
            videoWrapper = new NativeVideoWrapper(context);
            videoWrapper.getVideoView().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (videoEventListener != null) {
                        videoEventListener.onVideoCompleted(InMobiNative.this);
                    }
                }
            });
            content = videoWrapper;
        }
        primaryView.addView(content, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The ad was shown: the first time its view is attached to a window.
        primaryView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                view.removeOnAttachStateChangeListener(this);
                InMobiSdk.d("Impression on placement " + placementId);
                listener.onAdImpressed(InMobiNative.this);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
        return primaryView;
    }

    public void setVideoEventListener(VideoEventListener videoEventListener) {
        this.videoEventListener = videoEventListener;
    }

    public void reportAdClickAndOpenLandingPage() {
        listener.onAdClicked(this);
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.optString("landingUrl"))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void pause() {
        if (videoWrapper != null) {
            videoWrapper.getVideoView().pause();
        }
    }

    public void resume() {
        if (videoWrapper != null) {
            videoWrapper.getVideoView().resume();
        }
    }

    public void destroy() {
        ad = null;
        videoWrapper = null;
    }
}
