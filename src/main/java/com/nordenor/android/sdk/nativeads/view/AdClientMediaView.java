/*
 * Frame the app places in its layout to host a network's own media view: setUpThirdPartyMediaView
 * adds that view as a child and remembers it, so n can tell whether one is shown and o can remove
 * it.
 */
package com.nordenor.android.sdk.nativeads.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class AdClientMediaView extends FrameLayout {
    private View thirdPartyMediaView;

    public AdClientMediaView(Context context) {
        super(context);
    }

    public void setUpThirdPartyMediaView(View view) {
        thirdPartyMediaView = view;
        addView(view);
    }

    // Whether a network's media view is shown.
    public boolean n() {
        return thirdPartyMediaView != null;
    }

    // Removes the network's media view.
    public void o() {
        removeView(thirdPartyMediaView);
        thirdPartyMediaView = null;
    }
}
