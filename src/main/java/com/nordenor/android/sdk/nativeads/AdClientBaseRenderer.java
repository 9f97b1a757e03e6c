/*
 * Resolves the app's ad views through a binder: a view type maps to the id it was bound to, which
 * is searched inside a given container, or to its bound class, which is checked against a wanted
 * class.
 */
package com.nordenor.android.sdk.nativeads;

import android.view.View;

public class AdClientBaseRenderer {
    private final AdClientNativeAdBinder binder;

    public AdClientBaseRenderer(AdClientNativeAdBinder binder) {
        this.binder = binder;
    }

    public View getViewByType(View container, AdClientNativeAdBinder.ViewType viewType) {
        Integer viewId = binder.viewIds.get(viewType);
        // Null for a null container or for a type that was never bound.
        return container != null && viewId != null ? container.findViewById(viewId) : null;
    }

    public boolean isViewByTypeInstanceOf(AdClientNativeAdBinder.ViewType viewType, Class<?> viewClass) {
        Class<? extends View> boundClass = binder.viewClasses.get(viewType);
        return boundClass != null && viewClass.isAssignableFrom(boundClass);
    }

    public void setOnClickListener(View container, View.OnClickListener onClickListener) {
        container.setOnClickListener(onClickListener);
    }
}
