/*
 * Builder that records, for each view type, the layout id and view class the app uses for that
 * slot; binding the same type again replaces both, and calls can be chained.
 */
package com.nordenor.android.sdk.nativeads;

import android.view.View;

import java.util.EnumMap;
import java.util.Map;

public class AdClientNativeAdBinder {
    public enum ViewType {
        ICON_VIEW, MEDIA_VIEW, PRIVACY_ICON_VIEW
    }

    final Map<ViewType, Integer> viewIds = new EnumMap<>(ViewType.class);
    final Map<ViewType, Class<? extends View>> viewClasses = new EnumMap<>(ViewType.class);

    public AdClientNativeAdBinder bindViewByType(ViewType viewType, int viewId, Class<? extends View> viewClass) {
        viewIds.put(viewType, viewId);
        viewClasses.put(viewType, viewClass);
        return this;
    }
}
