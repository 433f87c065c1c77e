/* Stand-in (not the real library): minimal offline replacement for the LevelPlay ads SDK; members limited to what the app calls. */
package com.unity3d.mediation.interstitial;

import android.app.Activity;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;

/**
 * Interstitial whose loadAd here reports a load at once with no network, and whose showAd only
 * calls onAdDisplayed then onAdClosed, unlike LevelPlay's asynchronous loading.
 */
public class LevelPlayInterstitialAd {
    private final String adUnitId;
    private LevelPlayInterstitialAdListener listener;
    private LevelPlayAdInfo loaded;

    public LevelPlayInterstitialAd(String adUnitId) { this.adUnitId = adUnitId; }

    public String getAdUnitId() { return adUnitId; }
    public void setListener(LevelPlayInterstitialAdListener l) { listener = l; }

    public static boolean isPlacementCapped(String placementName) { return false; }

    public void loadAd() {
        loaded = LevelPlayAdInfo.newAuction(adUnitId, "INTERSTITIAL");
        if (listener != null) listener.onAdLoaded(loaded);
    }

    public boolean isAdReady() { return loaded != null; }

    public void showAd(Activity activity) { showAd(activity, null); }

    public void showAd(Activity activity, String placementName) {
        LevelPlayAdInfo info = loaded;
        loaded = null;
        if (listener == null) return;
        if (info == null) {
            listener.onAdDisplayFailed(new LevelPlayAdError(adUnitId, 509, "No ad loaded"),
                    LevelPlayAdInfo.newAuction(adUnitId, "INTERSTITIAL"));
            return;
        }
        listener.onAdDisplayed(info);
        listener.onAdClosed(info);
    }
}
