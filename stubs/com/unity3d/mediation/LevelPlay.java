/* Stand-in (not the real library): minimal offline replacement for the LevelPlay ads SDK; members limited to what the app calls. */
package com.unity3d.mediation;

import android.content.Context;

public final class LevelPlay {
    public enum AdFormat { BANNER, INTERSTITIAL, REWARDED, NATIVE_AD }

    private LevelPlay() {}

    public static void init(Context context, LevelPlayInitRequest request, LevelPlayInitListener listener) {
        if (listener != null) listener.onInitSuccess(new LevelPlayConfiguration());
    }
}
