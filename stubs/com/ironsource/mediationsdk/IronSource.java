/* Stand-in (not the real library): offline no-op lifecycle hooks for the ads SDK; only members the app calls. */
package com.ironsource.mediationsdk;

import android.app.Activity;

public final class IronSource {
    private IronSource() {}
    public static void onResume(Activity activity) {}
    public static void onPause(Activity activity) {}
}
