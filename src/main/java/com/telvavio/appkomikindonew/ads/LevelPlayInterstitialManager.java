/*
 * Singleton that shows at most one interstitial at a time. show wraps the Activity and callback in
 * a PendingRequest and moves to the main thread. There, requestOnMain rejects cancelled,
 * init-failed, busy or capped requests; otherwise it stores the request as the single pending one,
 * starts initialization through prepare and tries showIfReady. Once the SDK is ready,
 * createAdAndLoad builds one ad whose listener clears the loading and showing flags. Each
 * finishing path goes through finishPending, which reports at most one Outcome per request through
 * InterstitialAttempt. After a close or a display failure, a reload starts so the next request can
 * show sooner.
 */
package com.telvavio.appkomikindonew.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.telvavio.appkomikindonew.utils.Config;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;

import java.lang.ref.WeakReference;

public final class LevelPlayInterstitialManager {

    public enum Outcome {
        CLOSED,
        LOAD_FAILED,
        SHOW_FAILED,
        INIT_FAILED,
        PLACEMENT_CAPPED,
        BUSY,
        ACTIVITY_UNAVAILABLE,
        CANCELLED
    }

    public interface Callback {
        void onComplete(Outcome outcome);
    }

    public interface Request {
        void cancel();
    }

    private static final LevelPlayInterstitialManager INSTANCE = new LevelPlayInterstitialManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * This is non-null only while waiting for initialization, which keeps prepare from registering
     * twice.
     */
    private LevelPlayInitializationCoordinator.Registration initializationRegistration;
    private LevelPlayInterstitialAd interstitialAd;

    private PendingRequest pendingRequest;
    private boolean loading;
    private boolean showing;
    /**
     * Once set, this flag stays set: prepare never retries, and every later request finishes at
     * once with INIT_FAILED.
     */
    private boolean initializationFailed;

    private LevelPlayInterstitialManager() {
    }

    public static LevelPlayInterstitialManager getInstance() {
        return INSTANCE;
    }

    public void preload(@NonNull Context context) {
        // With no pending request, readiness only creates and loads an ad for later use.
        runOnMain(() -> prepare(context.getApplicationContext()));
    }

    @NonNull
    public Request show(@NonNull Activity activity, @NonNull Callback callback) {
        PendingRequest request = new PendingRequest(activity, callback);
        // Off the main thread, the Request is returned before requestOnMain runs. A cancel made
        // before then is caught by the cancelled check there.
        runOnMain(() -> requestOnMain(activity.getApplicationContext(), request));
        return request;
    }

    private void prepare(@NonNull Context appContext) {
        if (interstitialAd != null || initializationFailed || initializationRegistration != null) {
            return;
        }

        LevelPlayInitializationCoordinator.initialize(appContext);
        initializationRegistration = LevelPlayInitializationCoordinator.whenReady(new LevelPlayInitializationCoordinator.ReadinessListener() {
            @Override
            public void onReady() {
                initializationRegistration = null;
                createAdAndLoad();
            }

            @Override
            public void onFailed() {
                initializationRegistration = null;
                initializationFailed = true;
                finishPending(Outcome.INIT_FAILED);
            }
        });
    }

    private void requestOnMain(@NonNull Context appContext, @NonNull PendingRequest request) {
        if (request.cancelled) {
            request.attempt.complete(Outcome.CANCELLED);
            return;
        }
        if (initializationFailed) {
            request.attempt.complete(Outcome.INIT_FAILED);
            return;
        }
        // For example, a second show while the first request waits for its load gets BUSY, and the
        // first request stays pending.
        if (pendingRequest != null || showing) {
            request.attempt.complete(Outcome.BUSY);
            return;
        }
        if (LevelPlayInterstitialAd.isPlacementCapped(Config.Ironsrc_interstial)) {
            request.attempt.complete(Outcome.PLACEMENT_CAPPED);
            return;
        }

        pendingRequest = request;
        prepare(appContext);
        // If the ad does not exist yet, showIfReady returns and the request waits for onReady,
        // then createAdAndLoad, then onAdLoaded, which calls showIfReady again.
        showIfReady();
    }

    private void createAdAndLoad() {
        // The ad object is created only once. Later calls only make sure a load is under way.
        if (interstitialAd != null) {
            ensureLoaded();
            return;
        }

        interstitialAd = new LevelPlayInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.setListener(new LevelPlayInterstitialAdListener() {
            @Override
            public void onAdLoaded(LevelPlayAdInfo adInfo) {
                loading = false;
                showIfReady();
            }

            @Override
            public void onAdDisplayed(LevelPlayAdInfo adInfo) {
            }

            @Override
            public void onAdLoadFailed(LevelPlayAdError error) {
                loading = false;
                // The request ends with LOAD_FAILED. The next request's showIfReady calls
                // ensureLoaded and tries again.
                finishPending(Outcome.LOAD_FAILED);
            }

            @Override
            public void onAdDisplayFailed(LevelPlayAdError error, LevelPlayAdInfo adInfo) {
                // showing is cleared before finishPending, so a callback that calls show again on
                // the main thread is accepted rather than getting BUSY.
                showing = false;
                finishPending(Outcome.SHOW_FAILED);
                ensureLoaded();
            }

            @Override
            public void onAdClosed(LevelPlayAdInfo adInfo) {
                showing = false;
                finishPending(Outcome.CLOSED);
                ensureLoaded();
            }
        });
        ensureLoaded();
    }

    private void showIfReady() {
        if (pendingRequest == null || interstitialAd == null || showing) {
            return;
        }
        // A cancelled request is finished here, but loading still goes on so an ad is ready for
        // the next request.
        if (pendingRequest.cancelled) {
            finishPending(Outcome.CANCELLED);
            ensureLoaded();
            return;
        }
        // The request stays pending, and onAdLoaded calls this method again.
        if (!interstitialAd.isAdReady()) {
            ensureLoaded();
            return;
        }

        // The weak reference may be empty if the Activity has been collected.
        Activity activity = pendingRequest.activityReference.get();
        if (!isUsable(activity)) {
            finishPending(Outcome.ACTIVITY_UNAVAILABLE);
            ensureLoaded();
            return;
        }

        // While showing is set, new requests get BUSY and cancel no longer finishes the request.
        // The outcome then comes from onAdClosed or onAdDisplayFailed.
        showing = true;
        interstitialAd.showAd(activity, Config.Ironsrc_interstial);
    }

    private void ensureLoaded() {
        // No load starts while an ad is showing or already loaded, or while a load is under way.
        if (interstitialAd == null || loading || showing || interstitialAd.isAdReady()) {
            return;
        }
        loading = true;
        interstitialAd.loadAd();
    }

    // A request cancelled in the meantime always reports CANCELLED.
    private void finishPending(@NonNull Outcome outcome) {
        // The field is cleared before the callback, so the callback can start a new request.
        PendingRequest request = pendingRequest;
        pendingRequest = null;
        if (request != null) {
            request.attempt.complete(request.cancelled ? Outcome.CANCELLED : outcome);
        }
    }

    private boolean isUsable(Activity activity) {
        return activity != null
                && !activity.isFinishing()
                && !activity.isDestroyed();
    }

    private void runOnMain(Runnable action) {
        // On the main thread the action runs inline, so show may complete its callback before it
        // returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }

    private final class PendingRequest implements Request {
        private final WeakReference<Activity> activityReference;
        private final InterstitialAttempt attempt;
        /**
         * cancel may run on any thread while main-thread code reads this flag.
         */
        private volatile boolean cancelled;

        private PendingRequest(@NonNull Activity activity, @NonNull Callback callback) {
            this.activityReference = new WeakReference<>(activity);
            this.attempt = new InterstitialAttempt(callback);
        }

        @Override
        public void cancel() {
            cancelled = true;
            runOnMain(() -> {
                // Only the current request is finished here, and only if it is not showing. For
                // one that is showing, a later onAdClosed reaches finishPending, which reports
                // CANCELLED instead of CLOSED.
                if (pendingRequest == this && !showing) {
                    finishPending(Outcome.CANCELLED);
                }
            });
        }
    }
}
