package com.nordenor.android.sdk.view;

// The base of the SDK's ad views; holds the SDK-wide test mode.
public abstract class AbstractAdClientView {
    /**
     * One flag for the whole process. Tests that set it must reset it, or later tests inherit it.
     */
    private static boolean testMode;

    public static boolean isTestMode() {
        return testMode;
    }

    public static void setTestMode(boolean testMode) {
        AbstractAdClientView.testMode = testMode;
    }
}
