package com.nordenor.android.sdk.view;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class AbstractAdClientView extends FrameLayout {
    private static boolean testMode;

    protected AbstractAdClientView(Context context) {
        super(context);
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static void setTestMode(boolean testMode) {
        AbstractAdClientView.testMode = testMode;
    }
}
