/*
 * Keeps at most one subscription request running and moves the confirmed state toward a target
 * derived from the stored choice and whether notifications are allowed. Each request carries an id
 * so an unexpected completion is ignored. A retry generation counter cancels scheduled retries
 * when the user choice changes or permission comes back. Failures wait 30, 60 and 120 seconds with
 * timed retries, then five minutes with no timer, until a later availability, setEnabled or
 * reconcile call. All state is guarded by the instance lock.
 */
package com.telvavio.appkomikindonew.notifications;

import java.util.concurrent.TimeUnit;
import java.util.function.LongSupplier;

/** Reconciles the desired topic subscription with the confirmed one, retrying failures with backoff. */
public final class TopicSync {
    /**
     * A null from desired or confirmed means no value is stored.
     */
    public interface Store {
        Boolean desired();
        Boolean confirmed();
        void desired(boolean enabled);
        void confirmed(Boolean enabled);
    }

    /**
     * Until the completion is called, inFlight stays true and no other request starts.
     */
    public interface Transport {
        void apply(boolean enabled, Completion completion);
    }

    public interface Retry {
        void schedule(Runnable operation, long delayMillis);
    }

    public interface Completion {
        void complete(boolean success);
    }

    private final Store store;
    private final Transport transport;
    private final Retry retry;
    private final LongSupplier clock;
    private final Runnable changed;
    private boolean allowed;
    private boolean inFlight;
    private int failures;
    private long operation;
    private long retryGeneration;
    /**
     * Clock time before which reconcile starts no request; zero allows one at once.
     */
    private long nextAttempt;

    public TopicSync(Store store, Transport transport, Retry retry,
                     LongSupplier clock, Runnable changed) {
        this.store = store;
        this.transport = transport;
        this.retry = retry;
        this.clock = clock;
        this.changed = changed;
    }

    public synchronized Boolean target() {
        // An explicit false always wins and means unsubscribe, even while blocked; otherwise the
        // target is subscribe only while allowed, and null means there is nothing to send.
        return Boolean.FALSE.equals(store.desired()) ? Boolean.FALSE : (allowed ? Boolean.TRUE : null);
    }

    public synchronized boolean effectiveEnabled() {
        Boolean desired = store.desired();
        return desired == null ? allowed : desired;
    }

    public synchronized boolean pending() {
        Boolean target = target();
        // Example: with no stored choice, allowed true and confirmed false, the target is TRUE and
        // this returns true.
        return inFlight || target != null && !target.equals(store.confirmed());
    }

    public synchronized void availability(boolean isAllowed) {
        // Only a change from not allowed to allowed clears the wait and cancels a scheduled retry;
        // losing permission keeps them.
        boolean regained = isAllowed && !allowed;
        allowed = isAllowed;
        if (regained) {
            nextAttempt = 0;
            retryGeneration++;
        }
        reconcile();
        changed.run();
    }

    public synchronized void setEnabled(boolean isEnabled) {
        store.desired(isEnabled);
        // A user choice fully resets the backoff and cancels any scheduled retry.
        failures = 0;
        nextAttempt = 0;
        retryGeneration++;
        reconcile();
        changed.run();
    }

    public synchronized void setEnabled(boolean isEnabled, boolean isAllowed) {
        allowed = isAllowed;
        setEnabled(isEnabled);
    }

    public synchronized void reconcile() {
        Boolean target = target();
        // Returns without a request when there is no target, one is running, the wait has not
        // passed, or the store already confirms the target.
        if (target == null || inFlight || clock.getAsLong() < nextAttempt || target.equals(store.confirmed())) return;
        final long id = ++operation;
        final boolean enabled = target;
        inFlight = true;
        // Confirmation is cleared before sending, so until a result arrives the state reads as
        // unknown and pending stays true.
        store.confirmed(null);
        transport.apply(enabled, success -> completed(id, enabled, success));
    }

    private synchronized void completed(long id, boolean attempted, boolean success) {
        // Ignores a completion when no request is running or its id is not the latest one issued.
        if (!inFlight || id != operation) return;
        inFlight = false;
        if (success) {
            store.confirmed(attempted);
            failures = 0;
            nextAttempt = 0;
            reconcile();
        } else {
            Boolean target = target();
            // If the target changed while the request ran, such as the user switching off during a
            // failed subscribe, the new target is tried at once and no failure is counted.
            if (target != null && target != attempted) {
                nextAttempt = 0;
                reconcile();
            } else {
                failures++;
                // Example: failures 1, 2 and 3 shift 30000 ms to 30000, 60000 and 120000; the
                // fourth and later failures give 300000.
                long delay = failures <= 3
                        ? TimeUnit.SECONDS.toMillis(30) << (failures - 1)
                        : TimeUnit.MINUTES.toMillis(5);
                nextAttempt = clock.getAsLong() + delay;
                final long generation = ++retryGeneration;
                // Only the first three failures set a timer; after that, waiting only moves
                // nextAttempt forward.
                if (failures <= 3) {
                    retry.schedule(() -> {
                        synchronized (TopicSync.this) {
                            // A newer generation means setEnabled, regained permission or a later
                            // failure replaced this retry.
                            if (generation != retryGeneration) return;
                            reconcile();
                        }
                        changed.run();
                    }, delay);
                }
            }
        }
        changed.run();
    }
}
