/*
 * Records one rewarded download attempt as a state machine whose token is checked by every
 * transition. markShowing moves WAITING to SHOWING, after which reward and close may come in
 * either order. close from SHOWING gives CLOSED_WAITING_REWARD, and reward from SHOWING or
 * CLOSED_WAITING_REWARD gives AUTHORIZED. consume needs both AUTHORIZED and a close. Each phase
 * sets its own deadline, and expire turns any non-terminal state, AUTHORIZED included, into FAILED
 * once that deadline passes.
 */
package com.telvavio.appkomikindonew.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** Tracks whether a rewarded download selection has earned the right to run. */
public final class RewardedDownloadTransaction {
    /**
     * The timeouts are 60 s for the initial wait and 15 min for a show. After a close, a late
     * reward has 30 s to arrive, and consumption must follow within 5 min of authorization.
     */
    public static final long LOAD_TIMEOUT_MS = 60_000L;
    public static final long SHOW_TIMEOUT_MS = 15 * 60_000L;
    public static final long LATE_REWARD_GRACE_MS = 30_000L;
    public static final long REATTACH_TIMEOUT_MS = 5 * 60_000L;

    public enum Route { REJECT, IMMEDIATE, INTERSTITIAL, REWARDED }
    public enum State { WAITING, SHOWING, CLOSED_WAITING_REWARD, AUTHORIZED, CONSUMED, FAILED }

    public static final class Chapter {
        public final String chapter;
        public final String url;

        public Chapter(String chapter, String url) {
            // Double quotes are stripped from both values. A null argument throws
            // NullPointerException.
            this.chapter = chapter.replace("\"", "");
            this.url = url.replace("\"", "");
        }
    }

    public final String token = UUID.randomUUID().toString();
    public final List<Chapter> chapters;
    public final String title;

    private State state = State.WAITING;
    private String auctionId;
    private String failure;
    private long deadline;
    /**
     * Kept separate from state because the reward can arrive first. In that case the transaction
     * sits in AUTHORIZED with closed false until close is seen.
     */
    private boolean closed;

    public RewardedDownloadTransaction(String title, List<Chapter> selection, long now) {
        if (selection.size() < 2 || selection.size() > 20) {
            throw new IllegalArgumentException("Rewarded selection must contain 2 through 20 chapters");
        }
        this.title = title;
        // The selection is copied before wrapping it, so later changes to the caller's list do not
        // reach chapters.
        chapters = Collections.unmodifiableList(new ArrayList<>(selection));
        deadline = now + LOAD_TIMEOUT_MS;
    }

    /**
     * A count of 21 gives REJECT, and a premium user with 5 gets IMMEDIATE. A non-premium user
     * with 0 or 1 gets INTERSTITIAL, and 2 through 20 gives REWARDED, matching the constructor's
     * range.
     */
    public static Route route(boolean premium, int selectedCount) {
        if (selectedCount < 0 || selectedCount > 20) return Route.REJECT;
        if (premium) return Route.IMMEDIATE;
        return selectedCount < 2 ? Route.INTERSTITIAL : Route.REWARDED;
    }

    public synchronized boolean markShowing(String expectedToken, String auction, long now) {
        expire(now);
        // An empty or null auction is refused, since later reward and close calls must match it.
        if (!token.equals(expectedToken) || state != State.WAITING || auction == null || auction.isEmpty()) {
            return false;
        }
        auctionId = auction;
        state = State.SHOWING;
        deadline = now + SHOW_TIMEOUT_MS;
        return true;
    }

    public synchronized boolean reward(String expectedToken, String auction, long now) {
        expire(now);
        // Because && binds tighter than ||, this rejects unless the auction matches and the state
        // is SHOWING or CLOSED_WAITING_REWARD.
        if (!matches(expectedToken, auction) || state != State.SHOWING && state != State.CLOSED_WAITING_REWARD) {
            return false;
        }
        state = State.AUTHORIZED;
        deadline = now + REATTACH_TIMEOUT_MS;
        return true;
    }

    /**
     * Rewards the transaction from its bound SDK listener, falling back to the
     * auction recorded at show time when the callback carries none.
     */
    public synchronized boolean rewardFromBoundSdkListener(String expectedToken, String auction, long now) {
        return reward(expectedToken, auction == null || auction.isEmpty() ? auctionId : auction, now);
    }

    public synchronized void close(String expectedToken, String auction, long now) {
        expire(now);
        // A repeated close is ignored. A close during AUTHORIZED only sets the flag and keeps the
        // reattach deadline.
        if (!matches(expectedToken, auction) || closed) return;
        closed = true;
        if (state == State.SHOWING) {
            state = State.CLOSED_WAITING_REWARD;
            deadline = now + LATE_REWARD_GRACE_MS;
        }
    }

    public synchronized boolean consume(String expectedToken, long now) {
        expire(now);
        if (!token.equals(expectedToken) || state != State.AUTHORIZED || !closed) return false;
        state = State.CONSUMED;
        return true;
    }

    public synchronized void fail(String reason) {
        // Failure cannot override an earned reward. An AUTHORIZED transaction still fails through
        // expire if it is not consumed in time.
        if (state == State.AUTHORIZED || state == State.CONSUMED || state == State.FAILED) return;
        state = State.FAILED;
        failure = reason;
    }

    public synchronized void expire(long now) {
        if (now >= deadline && state != State.FAILED && state != State.CONSUMED) {
            // A close with no reward before its grace period ends reports NO_REWARD. Any other
            // timeout reports EXPIRED.
            failure = state == State.CLOSED_WAITING_REWARD ? "NO_REWARD" : "EXPIRED";
            state = State.FAILED;
        }
    }

    public synchronized State state() { return state; }
    public synchronized String failure() { return failure; }
    public synchronized boolean isClosed() { return closed; }
    public synchronized long deadline() { return deadline; }
    /**
     * Always false before markShowing, because no auction id has been recorded yet.
     */
    public synchronized boolean matches(String expectedToken, String auction) {
        return token.equals(expectedToken) && auctionId != null && auctionId.equals(auction);
    }
    public synchronized boolean active() { return state != State.FAILED && state != State.CONSUMED; }
}
