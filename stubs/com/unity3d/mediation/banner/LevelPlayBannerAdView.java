/* Stand-in (not the real library): minimal offline replacement for the LevelPlay ads SDK; members limited to what the app calls. */
package com.unity3d.mediation.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayAdSize;

/**
 * Banner view whose loadAd here calls onAdLoaded and onAdDisplayed at once, with no request,
 * unlike LevelPlay, which loads over the network.
 */
public class LevelPlayBannerAdView extends FrameLayout {
    private final String adUnitId;
    private LevelPlayAdSize adSize = LevelPlayAdSize.BANNER;
    private LevelPlayBannerAdViewListener listener;
    private boolean destroyed;

    public LevelPlayBannerAdView(Context context, String adUnitId) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() { return adUnitId; }
    public void setAdSize(LevelPlayAdSize size) { adSize = size; }
    public LevelPlayAdSize getAdSize() { return adSize; }
    public void setBannerListener(LevelPlayBannerAdViewListener l) { listener = l; }

    public void loadAd() {
        if (destroyed) return;
        LevelPlayAdInfo info = LevelPlayAdInfo.newAuction(adUnitId, "BANNER");
        if (listener != null) {
            listener.onAdLoaded(info);
            listener.onAdDisplayed(info);
        }
    }

    public void destroy() { destroyed = true; listener = null; removeAllViews(); }
}
