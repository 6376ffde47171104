// Stand-in for Facebook Audience Network's AdInternalSettings: test mode has no effect here.
package com.facebook.ads.internal.settings;

public final class AdInternalSettings {

    private AdInternalSettings() {
    }

    public static void setTestMode(boolean testMode) {
    }
}
