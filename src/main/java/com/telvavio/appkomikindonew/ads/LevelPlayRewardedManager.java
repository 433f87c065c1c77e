/*
 * Runs one rewarded-ad download attempt at a time on the main thread. It takes the attempt from a
 * host's request through SDK initialization, load and show, then reward and close, and finally
 * hands the chapters to the host's destination. A single shared instance holds the current
 * transaction, the ad object, the loading and showing flags and the auction ids already shown. SDK
 * callbacks are posted to the main-thread handler and dropped unless they carry the current
 * transaction's token. The host is held weakly and can detach and reattach by token. One deadline
 * runnable is rescheduled after each transition so expiry is noticed even when no callback
 * arrives.
 */
package com.telvavio.appkomikindonew.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.telvavio.appkomikindonew.utils.Config;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.rewarded.LevelPlayReward;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Shared LevelPlay rewarded lifecycle. One transaction owns load, show, reward and consume. */
public final class LevelPlayRewardedManager {
    /**
     * The activity supplies the show context and the usability checks, and the destination
     * receives the chapters once they are authorized. onRewardedState reports the token, whether
     * the attempt is still active, and the failure reason, which is null until the attempt fails.
     * When begin refuses, it reports "BUSY" with an empty token.
     */
    public interface Host {
        Activity rewardedActivity();
        RewardedDownloadAuthorization.Destination rewardedDestination();
        void onRewardedState(String token, boolean active, String failure);
    }

    private static final LevelPlayRewardedManager INSTANCE = new LevelPlayRewardedManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Auction ids already passed to showAd, for every transaction. Nothing clears this set, so an
     * auction reported again makes tryShow fail with AD_UNAVAILABLE instead of showing it a second
     * time.
     */
    private final Set<String> usedAuctions = new HashSet<>();
    /**
     * A single Runnable instance lets removeCallbacks cancel whatever check is pending before a
     * new one is posted.
     */
    private final Runnable deadlineCheck = this::checkDeadline;

    private RewardedDownloadTransaction transaction;
    private LevelPlayRewardedAd ad;
    private LevelPlayInitializationCoordinator.Registration registration;
    private WeakReference<Host> host = new WeakReference<>(null);
    private boolean loading;
    private boolean showing;
    /**
     * Once set, this flag is never reset here, so every later begin fails at once with
     * INIT_FAILED.
     */
    private boolean initializationFailed;
    /**
     * readyAuction holds the loaded ad's auction id as last reported while not showing.
     * showingAuction is the id passed to markShowing, and close and display-failure callbacks are
     * matched against it.
     */
    private String readyAuction;
    private String showingAuction;

    private LevelPlayRewardedManager() {}

    public static LevelPlayRewardedManager getInstance() { return INSTANCE; }

    /**
     * checkDeadline runs first, so a transaction whose deadline has passed reads as inactive here.
     */
    public boolean hasActiveAttempt() {
        requireMainThread();
        checkDeadline();
        return transaction != null && transaction.active();
    }

    /**
     * begin refuses while an attempt is active, or while an ad is still on screen after its
     * transaction ended. The transaction constructor throws for fewer than 2 or more than 20
     * chapters. The token is returned only if the attempt is still active after prepare, so an
     * earlier initialization failure yields null.
     */
    public String begin(Host owner, String title, List<RewardedDownloadTransaction.Chapter> selection) {
        requireMainThread();
        if (hasActiveAttempt() || showing) {
            owner.onRewardedState("", false, "BUSY");
            return null;
        }
        // Replacing the transaction makes late callbacks from the previous ad fail
        // currentSdkAttempt.
        transaction = new RewardedDownloadTransaction(title, selection, now());
        // Dropping the old ad lets createAd build a new one whose listener captures the new token.
        ad = null;
        loading = false;
        readyAuction = null;
        host = new WeakReference<>(owner);
        scheduleDeadline();
        notifyHost();
        if (initializationFailed) fail("INIT_FAILED");
        else prepare(owner.rewardedActivity());
        return transaction.active() ? transaction.token : null;
    }

    /**
     * attach rebinds for a matching token even when the transaction has already failed or been
     * consumed, then pushes the current state to the new host.
     */
    public boolean attach(String token, Host owner) {
        requireMainThread();
        checkDeadline();
        if (transaction == null || !transaction.token.equals(token)) return false;
        host = new WeakReference<>(owner);
        notifyHost();
        return true;
    }

    /**
     * The token is returned only for an AUTHORIZED transaction with the same title, so a new host
     * can reattach and receive delivery. Because checkDeadline runs first, an authorization older
     * than REATTACH_TIMEOUT_MS yields null.
     */
    public String recoverAuthorizedAttempt(String title) {
        requireMainThread();
        checkDeadline();
        return transaction != null
                && transaction.state() == RewardedDownloadTransaction.State.AUTHORIZED
                && transaction.title.equals(title) ? transaction.token : null;
    }

    /**
     * Only the bound host with the matching token can detach. When recreating is true the
     * transaction is kept for reattach. Otherwise it fails as CANCELLED, which has no effect on an
     * AUTHORIZED, CONSUMED or FAILED transaction.
     */
    public void detach(String token, Host owner, boolean recreating) {
        requireMainThread();
        if (transaction == null || !transaction.token.equals(token) || host.get() != owner) return;
        host.clear();
        if (!recreating) fail("CANCELLED");
    }

    /**
     * After reattaching, this retries any step skipped while the host was unusable: showing a
     * loaded ad, or delivering a reward that has already arrived.
     */
    public void resume(String token, Host owner) {
        requireMainThread();
        if (!attach(token, owner)) return;
        tryShow();
        deliver();
    }

    /**
     * There are three paths here. An existing ad goes straight to tryShow. A pending registration
     * means the manager is already waiting for readiness. Otherwise it starts initialization and
     * registers one readiness listener.
     */
    private void prepare(Activity activity) {
        if (ad != null) { tryShow(); return; }
        if (registration != null) return;
        LevelPlayInitializationCoordinator.initialize(activity.getApplicationContext());
        registration = LevelPlayInitializationCoordinator.whenReady(new LevelPlayInitializationCoordinator.ReadinessListener() {
            @Override public void onReady() {
                // Clearing the registration before acting lets a later prepare register again.
                if (registration != null) registration.unregister();
                registration = null;
                createAd();
                tryShow();
            }

            @Override public void onFailed() {
                if (registration != null) registration.unregister();
                registration = null;
                initializationFailed = true;
                fail("INIT_FAILED");
            }
        });
    }

    private void createAd() {
        if (ad != null) return;
        // The token is captured per ad object, so its callbacks are ignored once a different
        // transaction is current.
        final String sdkAttemptToken = transaction.token;
        ad = new LevelPlayRewardedAd("YOUR_AD_UNIT_ID");
        ad.setListener(new LevelPlayRewardedAdListener() {
            @Override public void onAdLoaded(LevelPlayAdInfo info) {
                // Each callback is posted to the main-thread handler, so state is only touched
                // where requireMainThread expects it.
                handler.post(() -> {
                    if (!currentSdkAttempt(sdkAttemptToken)) return;
                    loading = false;
                    readyAuction = info.getAuctionId();
                    tryShow();
                });
            }

            @Override public void onAdLoadFailed(LevelPlayAdError error) {
                handler.post(() -> {
                    if (!currentSdkAttempt(sdkAttemptToken)) return;
                    loading = false;
                    // A load failure ends the attempt only while it is still WAITING. Once showing
                    // has begun, it is ignored.
                    failWaiting("LOAD_FAILED");
                });
            }

            @Override public void onAdInfoChanged(LevelPlayAdInfo info) {
                handler.post(() -> {
                    if (!currentSdkAttempt(sdkAttemptToken)) return;
                    if (!showing) readyAuction = info.getAuctionId();
                });
            }

            @Override public void onAdDisplayed(LevelPlayAdInfo info) {}

            @Override public void onAdRewarded(LevelPlayReward reward, LevelPlayAdInfo info) {
                // Delivery only succeeds once the ad has also been closed.
                handler.post(() -> {
                    if (!currentSdkAttempt(sdkAttemptToken)) return;
                    // If the callback's auction id is null or empty, the id recorded at show time
                    // is used instead. Success moves the transaction to AUTHORIZED with a
                    // five-minute deadline. deliver then consumes it only if the close has already
                    // been seen.
                    if (transaction.rewardFromBoundSdkListener(sdkAttemptToken, info.getAuctionId(), now())) {
                        scheduleDeadline();
                        deliver();
                    }
                });
            }

            @Override public void onAdClosed(LevelPlayAdInfo info) {
                handler.post(() -> {
                    if (!currentSdkAttempt(sdkAttemptToken)) return;
                    // Only a close for the auction being shown counts. After it, a reward arriving
                    // within LATE_REWARD_GRACE_MS can still authorize and deliver.
                    if (showingAuction != null && showingAuction.equals(info.getAuctionId())) {
                        showing = false;
                        showingAuction = null;
                        if (transaction != null) transaction.close(transaction.token, info.getAuctionId(), now());
                        scheduleDeadline();
                        deliver();
                        notifyHost();
                    }
                });
            }

            @Override public void onAdDisplayFailed(LevelPlayAdError error, LevelPlayAdInfo info) {
                handler.post(() -> {
                    if (!currentSdkAttempt(sdkAttemptToken)) return;
                    if (showingAuction != null && showingAuction.equals(info.getAuctionId())) {
                        showing = false;
                        showingAuction = null;
                        fail("SHOW_FAILED");
                    }
                });
            }
        });
    }

    /**
     * The guards run in order, and an unusable host returns silently until resume retries. When
     * the ad is not ready, one loadAd call is made, and onAdLoaded later calls back into this
     * method.
     */
    private void tryShow() {
        if (transaction == null || transaction.state() != RewardedDownloadTransaction.State.WAITING || ad == null || showing) return;
        // This handles a deadline that has passed before expire was run. checkDeadline records the
        // failure and notifies the host.
        if (now() >= transaction.deadline()) { checkDeadline(); return; }
        Host owner = host.get();
        if (!usable(owner)) return;
        if (LevelPlayRewardedAd.isPlacementCapped(Config.Ironssrc_reward)) {
            fail("PLACEMENT_CAPPED");
            return;
        }
        if (!ad.isAdReady()) {
            if (!loading) {
                loading = true;
                // If loadAd throws, the loading flag is cleared and the attempt fails with
                // LOAD_FAILED.
                try { ad.loadAd(); } catch (RuntimeException ignored) { loading = false; fail("LOAD_FAILED"); }
            }
            return;
        }
        // A null readyAuction means no id has been reported yet. A reused id is also rejected.
        // markShowing moves the transaction to SHOWING with a fifteen-minute deadline.
        if (readyAuction == null || usedAuctions.contains(readyAuction) || !transaction.markShowing(transaction.token, readyAuction, now())) {
            fail("AD_UNAVAILABLE");
            return;
        }
        // The id is recorded before showAd, so an auction counts as used even if the show throws.
        usedAuctions.add(readyAuction);
        showingAuction = readyAuction;
        showing = true;
        scheduleDeadline();
        try {
            ad.showAd(owner.rewardedActivity(), Config.Ironssrc_reward);
        } catch (RuntimeException ignored) {
            showing = false;
            showingAuction = null;
            fail("SHOW_FAILED");
        }
    }

    /**
     * deliver succeeds only when consume accepts, meaning the transaction is AUTHORIZED and
     * closed. It is called after both reward and close, so whichever arrives second triggers
     * delivery. For example, with a reward first and a close two seconds later, the first call
     * returns false and the second consumes the transaction.
     */
    private void deliver() {
        Host owner = host.get();
        if (transaction == null || !usable(owner)) return;
        if (RewardedDownloadAuthorization.deliver(transaction, transaction.token, now(), owner.rewardedDestination())) {
            handler.removeCallbacks(deadlineCheck);
            notifyHost();
        }
    }

    private void failWaiting(String reason) {
        if (transaction != null && transaction.state() == RewardedDownloadTransaction.State.WAITING) fail(reason);
    }

    /**
     * The transaction ignores failure once it is AUTHORIZED or terminal, but the host is still
     * notified and the deadline is re-evaluated.
     */
    private void fail(String reason) {
        if (transaction != null) transaction.fail(reason);
        scheduleDeadline();
        notifyHost();
    }

    /**
     * Once the deadline has passed on an inactive transaction, showing is cleared so a display
     * with no close callback cannot block begin forever. The host is notified only on the change
     * from active to inactive.
     */
    private void checkDeadline() {
        if (transaction != null) {
            boolean wasActive = transaction.active();
            transaction.expire(now());
            if (!transaction.active()) {
                if (now() >= transaction.deadline()) {
                    // Deadline passed; stop treating the ad as showing.
                    showing = false;
                    showingAuction = null;
                }
                if (wasActive) notifyHost();
            }
        }
        scheduleDeadline();
    }

    private void scheduleDeadline() {
        handler.removeCallbacks(deadlineCheck);
        if (transaction != null && (transaction.active() || showing)) {
            // A deadline already passed becomes a 1 ms delay rather than a negative one. While
            // showing is still true after a failure, the check stays scheduled so it can clear the
            // flag at the deadline.
            handler.postDelayed(deadlineCheck, Math.max(1L, transaction.deadline() - now()));
        }
    }
    private void notifyHost() {
        Host owner = host.get();
        if (transaction != null && usable(owner)) {
            owner.onRewardedState(transaction.token, transaction.active(), transaction.failure());
        }
    }

    private boolean usable(Host owner) {
        if (owner == null) return false;
        Activity activity = owner.rewardedActivity();
        // Window focus is required as well, so a host that is covered or paused neither shows an
        // ad nor receives delivery.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed() && activity.hasWindowFocus();
    }

    /**
     * Elapsed realtime keeps counting through deep sleep and is not moved by wall-clock changes,
     * so deadlines stay consistent.
     */
    private static long now() { return SystemClock.elapsedRealtime(); }
    private boolean currentSdkAttempt(String token) { return transaction != null && transaction.token.equals(token); }
    private static void requireMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException("Main thread required");
    }
}
