package com.nordenor.android.sdk.nativeads.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class AdClientIconView extends FrameLayout {
    private View customView;

    public AdClientIconView(Context context) {
        super(context);
    }

    /**
     * Keeps at most one custom view: the one set before is removed first.
     */
    public void setCustomView(View view) {
        a();
        customView = view;
        addView(view);
    }

    // Removes the custom view shown before, so that a reused view starts clean.
    public void a() {
        if (customView != null) {
            removeView(customView);
            customView = null;
        }
    }
}
