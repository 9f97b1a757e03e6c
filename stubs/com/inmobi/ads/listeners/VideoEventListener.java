// A plain stand-in for the InMobi SDK (an ad service, not rebuilt): only what the adapter calls.
package com.inmobi.ads.listeners;

import com.inmobi.ads.InMobiNative;

public abstract class VideoEventListener {
    public void onVideoCompleted(InMobiNative inMobiNative) {
    }

    public void onVideoSkipped(InMobiNative inMobiNative) {
    }

    public void onAudioStateChanged(InMobiNative inMobiNative, boolean mute) {
    }
}
