/*
 * Shows a single LevelPlay banner in a given container after the shared SDK initialization
 * succeeds. loadWhenInitialized starts initialization and registers for readiness. The main-thread
 * callback then creates the banner, adds it as the container's only child and loads it. A failed
 * initialization or a failed load empties the container. destroy cancels a pending registration,
 * detaches and destroys the banner, and blocks later loads. The fields have no locking.
 */
package com.telvavio.appkomikindonew.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayAdSize;
import com.unity3d.mediation.banner.LevelPlayBannerAdView;
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener;

public final class LevelPlayBannerController {

    private final FrameLayout container;

    private LevelPlayBannerAdView bannerView;
    private LevelPlayInitializationCoordinator.Registration initializationRegistration;
    private boolean destroyed;

    public LevelPlayBannerController(@NonNull FrameLayout container) {
        this.container = container;
    }

    public void loadWhenInitialized() {
        // Repeat calls are ignored while waiting for readiness and after a banner exists. After
        // destroy, the controller never loads again.
        if (destroyed || initializationRegistration != null || bannerView != null) {
            return;
        }

        Context context = container.getContext().getApplicationContext();
        LevelPlayInitializationCoordinator.initialize(context);
        initializationRegistration = LevelPlayInitializationCoordinator.whenReady(
                new LevelPlayInitializationCoordinator.ReadinessListener() {
                    @Override
                    public void onReady() {
                        // The coordinator posts this callback to the main thread. So when
                        // loadWhenInitialized runs on the main thread, this clear happens after
                        // the assignment above and is not overwritten by it.
                        initializationRegistration = null;
                        createAndLoadBanner();
                    }

                    @Override
                    public void onFailed() {
                        initializationRegistration = null;
                        clearContainer();
                    }
                }
        );
    }

    public void destroy() {
        destroyed = true;
        if (initializationRegistration != null) {
            initializationRegistration.unregister();
            initializationRegistration = null;
        }
        if (bannerView != null) {
            // Detaching the listener first stops this controller's load-failure handler from
            // clearing the container after destroy.
            bannerView.setBannerListener(null);
            bannerView.destroy();
            bannerView = null;
        }
        clearContainer();
    }

    private void createAndLoadBanner() {
        // A readiness callback that was already posted still runs after destroy unregisters. This
        // check keeps it from creating a banner.
        if (destroyed || bannerView != null) {
            return;
        }

        LevelPlayBannerAdView banner = new LevelPlayBannerAdView(
                container.getContext(),
                "YOUR_BANNER_AD_UNIT_ID"
        );
        banner.setAdSize(LevelPlayAdSize.BANNER);
        banner.setBannerListener(new LevelPlayBannerAdViewListener() {
            @Override
            public void onAdLoaded(LevelPlayAdInfo adInfo) {
            }

            @Override
            public void onAdLoadFailed(LevelPlayAdError error) {
                clearContainer();
            }
        });

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Clearing before inserting at index 0 makes the banner the container's only child.
        container.removeAllViews();
        container.addView(banner, 0, layoutParams);
        // bannerView is set before loading. A load failure only empties the container and leaves
        // it set, so loadWhenInitialized will not build a second banner.
        bannerView = banner;
        banner.loadAd();
    }

    private void clearContainer() {
        container.removeAllViews();
    }
}
