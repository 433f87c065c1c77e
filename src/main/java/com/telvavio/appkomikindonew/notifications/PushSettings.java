/*
 * Binds a switch and a summary text to the shared TopicSync. render shows the stored "status"
 * choice, or whether the OS allows notifications if none is stored, and picks a summary from that
 * and the sync state. Toggling writes the choice through TopicSync. Tapping the summary reopens
 * the permission dialog unless push was explicitly turned off. resume and pause are paired so the
 * observer registered with PushTopics is removed when the screen pauses.
 */
package com.telvavio.appkomikindonew.notifications;

import android.content.SharedPreferences;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telvavio.appkomikindonew.R;

/** Settings row for the push notification toggle and its sync status summary. */
public final class PushSettings {
    private final Fragment fragment;
    private final Switch toggle;
    private final TextView summary;
    /**
     * Kept in one field so unobserve removes the same instance that observe added.
     */
    private final Runnable observer = this::render;

    public PushSettings(Fragment fragment, Switch toggle, TextView summary) {
        this.fragment = fragment;
        this.toggle = toggle;
        this.summary = summary;
        summary.setOnClickListener(v -> {
            SharedPreferences preferences = PushTopics.preferences(fragment.requireContext());
            if (!preferences.contains("status") || preferences.getBoolean("status", false)) {
                PushPermission.onEnable(fragment);
            }
        });
        render();
    }

    /**
     * Renders at once, and the refresh then posts another render after availability has been
     * recomputed.
     */
    public void resume() {
        PushTopics.observe(observer);
        PushTopics.refresh(fragment.requireContext());
        render();
    }

    public void pause() {
        PushTopics.unobserve(observer);
    }

    private void render() {
        if (!fragment.isAdded()) return;
        TopicSync sync = PushTopics.get(fragment.requireContext());
        SharedPreferences preferences = PushTopics.preferences(fragment.requireContext());
        // The listener is cleared before setChecked so restoring the stored state is not treated
        // as a user toggle and written back.
        toggle.setOnCheckedChangeListener(null);
        toggle.setChecked(preferences.contains("status") ? preferences.getBoolean("status", false)
                : PushTopics.allowed(fragment.requireContext()));
        toggle.setOnCheckedChangeListener((button, enabled) -> {
            // Passing the current OS permission lets the sync decide at once whether subscribing
            // is possible.
            sync.setEnabled(enabled, PushTopics.allowed(fragment.requireContext()));
            render();
            if (enabled) PushPermission.onEnable(fragment);
        });
        boolean automatic = !preferences.contains("status");
        // Example: an explicit false with an unsubscribe still pending shows push_off_pending.
        // With no stored choice and the OS blocking, it shows push_os_blocked. With no choice,
        // allowed and confirmed, it shows push_automatic.
        int text = !toggle.isChecked() && !automatic
                ? (sync.pending() ? R.string.push_off_pending : R.string.push_off)
                : !PushTopics.allowed(fragment.requireContext()) ? R.string.push_os_blocked
                : (sync.pending() ? R.string.push_sync_pending
                : (automatic ? R.string.push_automatic : R.string.push_synced));
        summary.setText(text);
    }
}
