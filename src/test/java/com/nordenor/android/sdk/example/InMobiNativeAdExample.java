/*
 * Walks an app through one native ad from start to finish under Robolectric. It builds a layout
 * with the SDK's icon, media and privacy-icon views and registers a canned ad for the placement
 * with InMobiNative.serve. It then attaches an InMobiNativeAdapter, loads the ad, copies its
 * assets into text views, renders, clicks and tears the ad down, printing each step. The main
 * looper is idled by hand because InMobiNative.load posts its result to it.
 */
package com.nordenor.android.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inmobi.ads.InMobiNative;
import com.nordenor.android.sdk.nativeads.AdClientBaseRenderer;
import com.nordenor.android.sdk.nativeads.AdClientNativeAd;
import com.nordenor.android.sdk.nativeads.AdClientNativeAdBinder;
import com.nordenor.android.sdk.nativeads.AdClientNativeAdListener;
import com.nordenor.android.sdk.nativeads.asset.AssetType;
import com.nordenor.android.sdk.nativeads.view.AdClientIconView;
import com.nordenor.android.sdk.nativeads.view.AdClientMediaView;
import com.nordenor.android.sdk.networks.adapters.b.InMobiNativeAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

// An app's part, with Robolectric as its Android host: mvn -B -q test -Dtest=InMobiNativeAdExample
@RunWith(RobolectricTestRunner.class)
public class InMobiNativeAdExample {
    private static final long PLACEMENT_ID = 1234567890L;

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The app's layout: icon, media view, privacy icon and the text views.
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        AdClientIconView iconView = new AdClientIconView(activity);
        iconView.setId(1);
        AdClientMediaView mediaView = new AdClientMediaView(activity);
        mediaView.setId(2);
        AdClientIconView privacyIconView = new AdClientIconView(activity);
        privacyIconView.setId(3);
        layout.addView(iconView);
        // A fixed 320 by 180 slot, so the printed sizes show how the ad's view was fitted to it.
        layout.addView(mediaView, new LinearLayout.LayoutParams(320, 180));
        layout.addView(privacyIconView);
        TextView[] texts = new TextView[4];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = new TextView(activity);
            layout.addView(texts[i]);
        }
        FrameLayout content = new FrameLayout(activity);
        // The layout joins this content frame only after rendering, so it is attached to the
        // window with the ad's views already in place.
        activity.setContentView(content);

        // The ad the stand-in serves on this placement.
        InMobiNative.serve(PLACEMENT_ID, new JSONObject().put("title", "Space Run").put("description", "Race through the stars")
                .put("iconUrl", "https://ads.example/icon.png").put("ctaText", "Install").put("rating", 4.5)
                .put("landingUrl", "https://ads.example/space-run").put("video", true));

        AdClientNativeAd ad = new AdClientNativeAd();
        // The ids 1, 2 and 3 must match those set on the views above, because the renderer finds
        // each slot by id inside the rendered container.
        ad.setRenderer(new AdClientBaseRenderer(new AdClientNativeAdBinder()
                .bindViewByType(AdClientNativeAdBinder.ViewType.ICON_VIEW, 1, AdClientIconView.class)
                .bindViewByType(AdClientNativeAdBinder.ViewType.MEDIA_VIEW, 2, AdClientMediaView.class)
                .bindViewByType(AdClientNativeAdBinder.ViewType.PRIVACY_ICON_VIEW, 3, AdClientIconView.class)));
        ad.setNativeAdListener(new AdClientNativeAdListener() {
            public void onLoadedAd(AdClientNativeAd nativeAd, boolean loaded) { System.out.println("Loaded: " + loaded); }
            public void onFailedToReceiveAd(AdClientNativeAd nativeAd, String message) { System.out.println("Failed: " + message); }
            public void onImpression(AdClientNativeAd nativeAd) { System.out.println("Impression"); }
            public void onClickedAd(AdClientNativeAd nativeAd) { System.out.println("Clicked"); }
        });
        // Constructing the adapter is enough: p's constructor installs it as the ad's adapter, so
        // the reference is not kept.
        new InMobiNativeAdapter(activity, ad, "example-account", PLACEMENT_ID);

        ad.load();
        // Runs the posted load result, which delivers onLoadedAd and fills the assets before they
        // are read below.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Icon: " + ad.getImageAsset(AssetType.ICON_IMAGE).getUrl());
        AssetType[] textTypes = {AssetType.TITLE_TEXT, AssetType.DESCRIPTION_TEXT, AssetType.RATING, AssetType.CALL_TO_ACTION_TEXT};
        for (int i = 0; i < texts.length; i++) {
            // A missing text asset gives null, which TextView shows as empty text.
            texts[i].setText(ad.getTextAsset(textTypes[i]));
            System.out.println(textTypes[i] + ": " + texts[i].getText());
        }

        ad.renderView(layout);
        content.addView(layout);
        // Runs pending main-looper work such as the layout pass, so the sizes printed next have
        // been measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("Media view " + mediaView.getWidth() + "x" + mediaView.getHeight() + " shows InMobi's view of "
                + mediaView.getChildAt(0).getWidth() + "x" + mediaView.getChildAt(0).getHeight());

        // Clicking the rendered container should report the click and open the landing page, which
        // Robolectric records as the next started activity.
        layout.performClick();
        System.out.println("Opened: " + shadowOf(activity).getNextStartedActivity().getDataString());

        ad.pause();
        System.out.println("Paused");
        ad.resume();
        System.out.println("Resumed");
        // destroy unregisters the views before destroying the adapter; the tests expect later
        // clicks to do nothing.
        ad.destroy();
        System.out.println("Destroyed");
    }
}
