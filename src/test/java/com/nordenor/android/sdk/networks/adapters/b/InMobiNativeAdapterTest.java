/*
 * Tests the InMobi native adapter through the public AdClientNativeAd API on Robolectric. Each
 * test uses its own placement id because served ads stay in InMobiNative's static map across
 * tests. setUp builds a container holding icon, media and privacy-icon views with fixed ids. load
 * serves an ad and then loads it, while loadUnserved loads with nothing served. Listener callbacks
 * are logged as strings in events, which several tests compare in order.
 */
package com.nordenor.android.sdk.networks.adapters.b;

import static com.nordenor.android.sdk.nativeads.AdClientNativeAdBinder.ViewType.ICON_VIEW;
import static com.nordenor.android.sdk.nativeads.AdClientNativeAdBinder.ViewType.MEDIA_VIEW;
import static com.nordenor.android.sdk.nativeads.AdClientNativeAdBinder.ViewType.PRIVACY_ICON_VIEW;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.NativeVideoWrapper;
import com.nordenor.android.sdk.nativeads.AdClientBaseRenderer;
import com.nordenor.android.sdk.nativeads.AdClientNativeAd;
import com.nordenor.android.sdk.nativeads.AdClientNativeAdBinder;
import com.nordenor.android.sdk.nativeads.AdClientNativeAdListener;
import com.nordenor.android.sdk.nativeads.asset.AssetType;
import com.nordenor.android.sdk.nativeads.view.AdClientIconView;
import com.nordenor.android.sdk.nativeads.view.AdClientMediaView;
import com.nordenor.android.sdk.view.AbstractAdClientView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InMobiNativeAdapterTest {
    private static final int ICON = 1, MEDIA = 2, PRIVACY = 3;

    /**
     * One entry per callback in arrival order, with the load result or the failure message
     * appended.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private FrameLayout container;
    private AdClientMediaView mediaView;
    private AdClientIconView privacyIconView;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        AdClientIconView iconView = new AdClientIconView(activity);
        iconView.setId(ICON);
        mediaView = new AdClientMediaView(activity);
        mediaView.setId(MEDIA);
        privacyIconView = new AdClientIconView(activity);
        privacyIconView.setId(PRIVACY);
        container.addView(iconView);
        // The media slot is fixed at 300 by 150, the size the render tests expect InMobi's views
        // to take.
        container.addView(mediaView, new FrameLayout.LayoutParams(300, 150));
        container.addView(privacyIconView);
        // This attaches the container to a window, so a primary view added later is attached at
        // once, which is when InMobiNative reports an impression.
        activity.setContentView(container);
    }

    private static AdClientNativeAdBinder binder(boolean withMediaView) {
        AdClientNativeAdBinder binder = new AdClientNativeAdBinder()
                .bindViewByType(ICON_VIEW, ICON, AdClientIconView.class)
                .bindViewByType(PRIVACY_ICON_VIEW, PRIVACY, AdClientIconView.class);
        // Without MEDIA_VIEW only the icon and privacy-icon slots are bound.
        return withMediaView ? binder.bindViewByType(MEDIA_VIEW, MEDIA, AdClientMediaView.class) : binder;
    }

    private AdClientNativeAd load(long placementId, boolean video, AdClientNativeAdBinder binder) throws Exception {
        // Serving must come first: InMobiNative looks up the placement only when its posted load
        // task runs.
        InMobiNative.serve(placementId, new JSONObject().put("title", "Title").put("description", "Description")
                .put("iconUrl", "https://ads.test/icon.png").put("ctaText", "Install").put("rating", 4.5)
                .put("landingUrl", "https://ads.test/landing").put("video", video));
        return loadUnserved(placementId, binder);
    }

    private AdClientNativeAd loadUnserved(long placementId, AdClientNativeAdBinder binder) throws Exception {
        AdClientNativeAd ad = new AdClientNativeAd();
        ad.setRenderer(new AdClientBaseRenderer(binder));
        ad.setNativeAdListener(new AdClientNativeAdListener() {
            public void onLoadedAd(AdClientNativeAd nativeAd, boolean loaded) { events.add("loaded " + loaded); }
            public void onFailedToReceiveAd(AdClientNativeAd nativeAd, String message) { events.add("failed " + message); }
            public void onImpression(AdClientNativeAd nativeAd) { events.add("impression"); }
            public void onClickedAd(AdClientNativeAd nativeAd) { events.add("clicked"); }
        });
        new InMobiNativeAdapter(activity, ad, "account", placementId);
        ad.load();
        // The load result arrives through the main looper, so the callbacks are in events once
        // this returns.
        idle();
        return ad;
    }

    private static void idle() {
        // Runs main-looper tasks that fall due within two seconds, covering posted load results
        // and layout passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void assertSize(View view, int width, int height) {
        assertEquals(width, view.getWidth());
        assertEquals(height, view.getHeight());
    }

    @Test
    public void loadGivesTheServedAdsAssets() throws Exception {
        AdClientNativeAd ad = load(1, false, binder(true));

        // Exactly one load callback and no impression, since nothing was rendered.
        assertEquals(Arrays.asList("loaded true"), events);
        assertEquals("https://ads.test/icon.png", ad.getImageAsset(AssetType.ICON_IMAGE).getUrl());
        assertEquals("Title", ad.getTextAsset(AssetType.TITLE_TEXT));
        assertEquals("Description", ad.getTextAsset(AssetType.DESCRIPTION_TEXT));
        // The float rating 4.5 is expected back as the text "4.5".
        assertEquals("4.5", ad.getTextAsset(AssetType.RATING));
        assertEquals("Install", ad.getTextAsset(AssetType.CALL_TO_ACTION_TEXT));
    }

    @Test
    public void loadFailsWithInMobisMessageWhenNoAdIsServed() throws Exception {
        loadUnserved(2, binder(true));

        assertEquals(Arrays.asList("failed No ad was served for placement 2"), events);
    }

    @Test
    public void loadFailsWhenNeitherMediaNorPrivacyIconViewHasTheSdkClass() throws Exception {
        // Neither slot has an SDK view class: a FrameLayout is not an AdClientMediaView and an
        // ImageView is not an AdClientIconView. ICON_VIEW is not bound at all.
        load(3, false, new AdClientNativeAdBinder()
                .bindViewByType(MEDIA_VIEW, MEDIA, FrameLayout.class)
                .bindViewByType(PRIVACY_ICON_VIEW, PRIVACY, ImageView.class));

        assertEquals(1, events.size());
        // The single event is expected to name AdClientIconView.
        assertTrue(events.get(0), events.get(0).contains(AdClientIconView.class.getName()));
    }

    @Test
    public void testModeRaisesInMobisLogLevelToDebug() throws Exception {
        // Test mode is a static flag shared by all ad views, so it is reset in finally, even when
        // load throws, to leave other tests unaffected.
        AbstractAdClientView.setTestMode(true);
        try {
            load(4, false, binder(true));
        } finally {
            AbstractAdClientView.setTestMode(false);
        }

        assertFalse(ShadowLog.getLogsForTag("InMobi").isEmpty());
    }

    @Test
    public void renderSizesTheVideoAdToTheMediaViewAndReplacesTheLastOne() throws Exception {
        AdClientNativeAd ad = load(5, true, binder(true));
        // Rendering twice checks that the second primary view replaces the first instead of adding
        // a second child.
        ad.renderView(container);
        ad.renderView(container);
        idle();

        assertEquals(1, mediaView.getChildCount());
        ViewGroup primaryView = (ViewGroup) mediaView.getChildAt(0);
        NativeVideoWrapper videoWrapper = (NativeVideoWrapper) primaryView.getChildAt(0);
        assertSize(primaryView, 300, 150);
        assertSize(videoWrapper, 300, 150);
        // The poster is added with wrap-content size, yet it is expected to be stretched to the
        // media slot as well.
        assertSize(videoWrapper.getPoster(), 300, 150);
        assertSize(videoWrapper.getVideoView(), 300, 150);
    }

    @Test
    public void renderWithOnlyAPrivacyIconViewShowsThePrimaryViewInIt() throws Exception {
        // With no media slot bound, the primary view is expected to go into the privacy-icon view
        // instead.
        AdClientNativeAd ad = load(6, false, binder(false));
        ad.renderView(container);

        // The impression arrives without idling because the container is already in a window when
        // the primary view is added.
        assertEquals(Arrays.asList("loaded true", "impression"), events);
        assertEquals(1, privacyIconView.getChildCount());
        assertEquals(0, mediaView.getChildCount());
    }

    @Test
    public void shownAdGivesOneImpressionAndAClickOpensTheLandingPage() throws Exception {
        AdClientNativeAd ad = load(8, false, binder(true));
        ad.renderView(container);
        // A second render must not add a second impression; AdClientNativeAd forwards only the
        // first.
        ad.renderView(container);
        container.performClick();

        assertEquals(Arrays.asList("loaded true", "impression", "clicked"), events);
        // Robolectric records the landing intent instead of launching it.
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        assertEquals("https://ads.test/landing", landing.getDataString());
    }

    @Test
    public void afterDestroyAClickDoesNothingAndRenderThrows() throws Exception {
        AdClientNativeAd ad = load(9, false, binder(true));
        ad.renderView(container);
        ad.destroy();
        container.performClick();

        assertEquals(Arrays.asList("loaded true", "impression"), events);
        assertNull(shadowOf(activity).getNextStartedActivity());
        try {
            ad.renderView(container);
            fail();
        } catch (Exception e) {
            // Rendering is expected to be refused once the ad is destroyed, with exactly this
            // message.
            assertEquals("[IN_MOBI] Network response destroyed", e.getMessage());
        }
    }

    @Test
    public void pauseAndResumeReachInMobisVideo() throws Exception {
        AdClientNativeAd ad = load(10, true, binder(true));
        ad.renderView(container);
        ViewGroup primaryView = (ViewGroup) mediaView.getChildAt(0);
        // ShadowVideoView records the last pause or resume call, so its state shows whether the
        // adapter's calls reached InMobi's video.
        ShadowVideoView videoView = shadowOf(((NativeVideoWrapper) primaryView.getChildAt(0)).getVideoView());

        ad.pause();
        assertEquals(ShadowVideoView.PAUSE, videoView.getCurrentVideoState());
        ad.resume();
        assertEquals(ShadowVideoView.RESUME, videoView.getCurrentVideoState());
    }

    @Test
    public void layoutChangesResizeThePrimaryViewUntilDestroy() throws Exception {
        AdClientNativeAd ad = load(11, false, binder(true));
        ad.renderView(container);
        idle();
        View primaryView = mediaView.getChildAt(0);

        mediaView.setLayoutParams(new FrameLayout.LayoutParams(200, 100));
        // The layout pass under the new 200 by 100 slot is expected to resize the primary view to
        // match.
        primaryView.requestLayout();
        idle();
        assertSize(primaryView, 200, 100);

        ad.destroy();
        mediaView.setLayoutParams(new FrameLayout.LayoutParams(250, 120));
        primaryView.requestLayout();
        idle();
        // The later change to 250 by 120 must leave the primary view at 200 by 100, showing the
        // adapter stopped following layout changes after destroy.
        assertSize(primaryView, 200, 100);
    }
}
