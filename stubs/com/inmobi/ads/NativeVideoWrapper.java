// A plain stand-in for the InMobi SDK (an ad service, not rebuilt): only what the adapter calls.
package com.inmobi.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class NativeVideoWrapper extends FrameLayout {
    private final ImageView poster;
    private final NativeVideoView videoView;

    public NativeVideoWrapper(Context context) {
        super(context);
        videoView = new NativeVideoView(context);
        poster = new ImageView(context);
        addView(videoView);
        addView(poster, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public ImageView getPoster() {
        return poster;
    }

    public NativeVideoView getVideoView() {
        return videoView;
    }
}
