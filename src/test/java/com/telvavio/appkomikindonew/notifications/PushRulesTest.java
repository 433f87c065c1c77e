/*
 * Tests for push notification rules: PushPolicy's permission prompt and display decisions,
 * TopicSync's topic subscription with retry backoff, and PushPayload parsing. Fixture stands in
 * for TopicSync's store, its sender, its retry scheduler and its clock. The sender records each
 * enabled flag with its Completion, and the scheduler records each operation and delay without
 * running them. A test moves time by raising now, fires recorded retries by hand, and plays the
 * server reply by completing a stored Completion.
 */
package com.telvavio.appkomikindonew.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;

public class PushRulesTest {
    /** In-memory store, transport, retry timer and clock around one TopicSync. */
    private static final class Fixture implements TopicSync.Store {
        /**
         * Boxed so null means nothing stored; confirmed must stay null until the matching
         * operation completes.
         */
        Boolean desired, confirmed;
        long now;
        final List<Boolean> sent = new ArrayList<>();
        final List<TopicSync.Completion> completions = new ArrayList<>();
        final List<Long> delays = new ArrayList<>();
        final List<Runnable> retries = new ArrayList<>();
        /**
         * The sender and the scheduler only record, so nothing happens until a test completes or
         * runs what they stored.
         */
        final TopicSync sync = new TopicSync(this, (enabled, completion) -> { sent.add(enabled); completions.add(completion); },
                (operation, delay) -> { retries.add(operation); delays.add(delay); }, () -> now, () -> { });

        public Boolean desired() { return desired; }
        public Boolean confirmed() { return confirmed; }
        public void desired(boolean enabled) { desired = enabled; }
        public void confirmed(Boolean enabled) { confirmed = enabled; }

        /**
         * Answers the most recent send; with nothing sent, get(-1) throws.
         */
        void completeLast(boolean success) { completions.get(completions.size() - 1).complete(success); }
    }

    @Test
    public void permissionActionAsksOnceOnAndroid13AndOtherwiseFollowsTheSystemSwitch() {
        // Only the fourth argument differs between the first two cases, and it turns REQUEST into
        // SETTINGS; at API level 32 the first case's other inputs give NONE.
        assertEquals(PushPolicy.PermissionAction.REQUEST, PushPolicy.permissionAction(33, false, true, false));
        assertEquals(PushPolicy.PermissionAction.SETTINGS, PushPolicy.permissionAction(33, false, true, true));
        assertEquals(PushPolicy.PermissionAction.SETTINGS, PushPolicy.permissionAction(33, true, false, false));
        assertEquals(PushPolicy.PermissionAction.NONE, PushPolicy.permissionAction(32, false, true, false));
    }

    @Test
    public void onlyAnExplicitOffOrAMissingPermissionBlocksDisplay() {
        // At API 33, a true first argument or a false fourth argument blocks display; at API 32
        // the false fourth argument no longer blocks.
        assertTrue(PushPolicy.mayDisplay(false, false, 33, true, true));
        assertFalse(PushPolicy.mayDisplay(true, false, 33, true, true));
        assertTrue(PushPolicy.mayDisplay(false, false, 32, false, true));
        assertFalse(PushPolicy.mayDisplay(false, false, 33, false, true));
        assertFalse(PushPolicy.mayDisplay(true, true, 30, true, false));
    }

    @Test
    public void explicitOffUnsubscribesWhileBlockedButNoChoiceWaitsForPermission() {
        Fixture f = new Fixture();
        // Losing availability alone sends nothing, but an explicit off is sent at once even while
        // unavailable and stays pending until its completion arrives.
        f.sync.availability(false);
        assertFalse(f.sync.pending());
        f.sync.setEnabled(false, false);
        assertEquals(Arrays.asList(false), f.sent);
        assertTrue(f.sync.pending());
    }

    @Test
    public void failuresBackOffThreeTimedRetriesThenWaitFiveMinutesWithoutTimer() {
        Fixture f = new Fixture();
        // Four failures in a row: the first three each schedule a retry (30000, 60000 then 120000
        // ms, doubling), and running each retry resends, giving four sends. The fourth failure
        // schedules no timer, so reconcile must wait 300000 ms: at 299999 ms nothing is sent, at
        // 300000 the fifth send goes out.
        f.sync.availability(true);
        for (int i = 0; i < 4; i++) {
            f.completeLast(false);
            if (i < 3) {
                f.now += f.delays.get(i);
                f.retries.get(i).run();
            }
        }
        assertEquals(Arrays.asList(30_000L, 60_000L, 120_000L), f.delays);
        assertEquals(4, f.sent.size());
        f.now += 299_999;
        f.sync.reconcile();
        assertEquals(4, f.sent.size());
        f.now += 1;
        f.sync.reconcile();
        assertEquals(5, f.sent.size());
    }

    @Test
    public void switchingOffDuringAFailedSubscribeUnsubscribesAtOnceAndIgnoresStaleCompletions() {
        Fixture f = new Fixture();
        f.sync.availability(true);
        TopicSync.Completion subscribe = f.completions.get(0);
        // While the subscribe is in flight, switching off sends nothing yet; its failing
        // completion sends the unsubscribe at once and counts no failure.
        f.sync.setEnabled(false);
        assertEquals(1, f.sent.size());
        subscribe.complete(false);
        assertEquals(Arrays.asList(true, false), f.sent);
        assertTrue(f.delays.isEmpty()); // no failure was counted
        // A late success from the outdated subscribe must not set confirmed; only the
        // unsubscribe's completion stores FALSE and clears pending.
        subscribe.complete(true);
        assertNull(f.confirmed);
        f.completeLast(true);
        assertEquals(Boolean.FALSE, f.confirmed);
        assertFalse(f.sync.pending());
    }

    @Test
    public void onlyRegainedPermissionSkipsTheRetryWait() {
        Fixture f = new Fixture();
        f.sync.availability(true);
        // After a failure, a repeated availability(true) does not resend; only a change from false
        // to true skips the wait.
        f.completeLast(false);
        f.sync.availability(true);
        assertEquals(1, f.sent.size());
        f.sync.availability(false);
        f.sync.availability(true);
        assertEquals(2, f.sent.size());
    }

    @Test
    public void parseFallsBackToDataAndKeepsOnlyWebLinks() {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Data title"); data.put("body", "  ");
        // The intent link is dropped and the https image kept. A whitespace-only body becomes
        // null, and comic falls back to the title.
        data.put("url", "intent://evil#Intent;end"); data.put("image", "https://img/x.png");
        PushPayload fromData = PushPayload.parse(data, null, null);
        assertEquals(Arrays.asList("Data title", null, null, "https://img/x.png", "Data title"),
                Arrays.asList(fromData.title, fromData.body, fromData.link, fromData.image, fromData.comic));

        data.put("comic", "Pedang Langit");
        // Title and body given as arguments win over the data map, while comic comes from the
        // data.
        PushPayload notified = PushPayload.parse(data, "Shown", "Chapter 3");
        assertEquals(Arrays.asList("Shown", "Chapter 3", "Pedang Langit"),
                Arrays.asList(notified.title, notified.body, notified.comic));

        // Null data, a blank title and a null body leave nothing to show.
        assertFalse(PushPayload.parse(null, " ", null).hasContent());
    }
}
