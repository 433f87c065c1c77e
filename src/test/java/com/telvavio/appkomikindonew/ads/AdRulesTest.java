/*
 * JUnit checks for the rewarded-download ad rules and the ad initialization state machine. They
 * cover how a download is routed by premium flag and chapter count, and how a transaction moves
 * through showing, close, late reward, expiry and failure. They also check that an authorized
 * transaction delivers through RewardedDownloadAuthorization exactly once into a recording
 * Destination, and that InitializationStateMachine acts on its first initialize only. Every test
 * builds its own transaction, and the trailing numbers passed to the transaction methods act as
 * the clock it compares against LATE_REWARD_GRACE_MS.
 */
package com.telvavio.appkomikindonew.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class AdRulesTest {
    /**
     * The first chapter name carries literal quotes, yet the delivery test expects it enqueued as
     * plain 1, so the quotes are stripped on the way to the Destination.
     */
    private static RewardedDownloadTransaction transaction() {
        return new RewardedDownloadTransaction("One Piece", Arrays.asList(
                new RewardedDownloadTransaction.Chapter("\"1\"", "u1"),
                new RewardedDownloadTransaction.Chapter("2", "u2")), 0);
    }

    @Test
    public void routeFollowsPremiumAndSelectionSize() {
        // Premium with 21 chapters is rejected and with 5 goes straight through; non-premium takes
        // an interstitial for one chapter and a rewarded ad for two. The exact premium limit
        // between 5 and 21 is not pinned here.
        assertEquals(RewardedDownloadTransaction.Route.REJECT, RewardedDownloadTransaction.route(true, 21));
        assertEquals(RewardedDownloadTransaction.Route.IMMEDIATE, RewardedDownloadTransaction.route(true, 5));
        assertEquals(RewardedDownloadTransaction.Route.INTERSTITIAL, RewardedDownloadTransaction.route(false, 1));
        assertEquals(RewardedDownloadTransaction.Route.REWARDED, RewardedDownloadTransaction.route(false, 2));
    }

    @Test
    public void lateRewardAfterCloseAuthorizesOneDelivery() {
        RewardedDownloadTransaction t = transaction();
        // A reward before markShowing is refused, so a reward only counts once the ad is showing.
        assertFalse(t.reward(t.token, "a", 1));
        assertTrue(t.markShowing(t.token, "a", 1));
        // Closing before any reward does not fail the transaction; it waits for a reward that may
        // still arrive.
        t.close(t.token, "a", 2);
        assertEquals(RewardedDownloadTransaction.State.CLOSED_WAITING_REWARD, t.state());
        // The listener path accepts a null id where reward() was given "a".
        assertTrue(t.rewardFromBoundSdkListener(t.token, null, 3));
        List<String> enqueued = new ArrayList<>();
        RewardedDownloadAuthorization.Destination destination = new RewardedDownloadAuthorization.Destination() {
            public void enqueue(String comic, String chapter, String url) { enqueued.add(comic + "/" + chapter + "/" + url); }
            public void markDownloadStarted() { enqueued.add("started"); }
            public void launchProgress() { enqueued.add("progress"); }
        };
        // The first delivery enqueues both chapters in order, then marks the download started and
        // opens progress; the second returns false and adds nothing.
        assertTrue(RewardedDownloadAuthorization.deliver(t, t.token, 4, destination));
        assertFalse(RewardedDownloadAuthorization.deliver(t, t.token, 5, destination));
        assertEquals(Arrays.asList("One Piece/1/u1", "One Piece/2/u2", "started", "progress"), enqueued);
    }

    @Test
    public void closeWithoutRewardExpiresAsNoReward() {
        RewardedDownloadTransaction t = transaction();
        assertTrue(t.markShowing(t.token, "a", 1));
        t.close(t.token, "a", 2);
        // At exactly close time plus the grace period the wait ends as NO_REWARD, and a later
        // reward is refused.
        t.expire(2 + RewardedDownloadTransaction.LATE_REWARD_GRACE_MS);
        assertEquals("NO_REWARD", t.failure());
        assertFalse(t.reward(t.token, "a", 3 + RewardedDownloadTransaction.LATE_REWARD_GRACE_MS));
    }

    @Test
    public void failureKeepsEarnedRewardButWrongAuctionIsRefused() {
        RewardedDownloadTransaction t = transaction();
        t.markShowing(t.token, "a", 1);
        // A reward carrying a different id than the one shown is refused; after a matching reward,
        // a failure leaves the transaction AUTHORIZED.
        assertFalse(t.reward(t.token, "b", 2));
        assertTrue(t.reward(t.token, "a", 2));
        t.fail("ad error");
        assertEquals(RewardedDownloadTransaction.State.AUTHORIZED, t.state());
    }

    @Test
    public void initializationRunsOnceAndAThrowingStartFails() {
        InitializationStateMachine machine = new InitializationStateMachine();
        List<InitializationStateMachine.State> seen = new ArrayList<>();
        machine.observe(seen::add);
        // The throwing start ends in FAILED, and the second initialize with a succeeding start
        // leaves it there.
        machine.initialize(completion -> { throw new IllegalStateException(); });
        machine.initialize(InitializationStateMachine.Completion::onSuccess);
        assertEquals(InitializationStateMachine.State.FAILED, machine.getState());
        machine.observe(seen::add);
        // The list must hold exactly two FAILED entries, so the observers recorded no other state
        // and the repeated initialize added nothing.
        assertEquals(Arrays.asList(InitializationStateMachine.State.FAILED, InitializationStateMachine.State.FAILED), seen);
    }
}
