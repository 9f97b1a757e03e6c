// A plain stand-in for the InMobi SDK (an ad service, not rebuilt): only what the adapter calls.
package com.inmobi.ads;

import android.content.Context;
import android.widget.VideoView;

public class NativeVideoView extends VideoView {
    public NativeVideoView(Context context) {
        super(context);
    }
}
