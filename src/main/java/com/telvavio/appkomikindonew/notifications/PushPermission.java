/*
 * Works out from the SDK level, the permission and notification state and a stored
 * "permission_asked" flag whether to offer a permission request or the system notification
 * settings, then shows a dialog for that choice. PushPolicy.permissionAction makes the decision;
 * this code gathers its inputs and acts on the positive button.
 */
package com.telvavio.appkomikindonew.notifications;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

import com.telvavio.appkomikindonew.R;

/** Presentation only: asks Android for notification permission or opens the app's notification settings. */
public final class PushPermission {
    /**
     * Passed to requestPermissions so the fragment's permission result callback can tell this
     * request apart.
     */
    public static final int REQUEST_CODE = 4101;

    private PushPermission() {
    }

    public static void onEnable(Fragment fragment) {
        if (!fragment.isAdded()) return;
        Context context = fragment.requireContext();
        PushPolicy.PermissionAction action = PushPolicy.permissionAction(Build.VERSION.SDK_INT,
                PushNotifications.permissionGranted(context),
                NotificationManagerCompat.from(context).areNotificationsEnabled(),
                PushTopics.preferences(context).getBoolean("permission_asked", false));
        // NONE means notifications can already be shown, so no dialog appears.
        if (action == PushPolicy.PermissionAction.NONE) return;
        new AlertDialog.Builder(context)
                .setTitle(R.string.push_permission_title)
                .setMessage(R.string.push_permission_message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(action == PushPolicy.PermissionAction.REQUEST
                        ? R.string.push_allow : R.string.push_open_settings, (dialog, which) -> {
                    // The dialog can outlive the fragment, and requesting or starting an activity
                    // on a detached fragment would throw.
                    if (!fragment.isAdded()) return;
                    if (action == PushPolicy.PermissionAction.REQUEST) {
                        // Stored before asking, so a later call where permission is still missing
                        // gives SETTINGS instead of a repeat request.
                        PushTopics.preferences(context).edit().putBoolean("permission_asked", true).apply();
                        fragment.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE);
                    } else {
                        Intent settings = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                        // If no activity handles the app notification settings screen, the dialog
                        // just closes with nothing opened.
                        try {
                            fragment.startActivity(settings);
                        } catch (ActivityNotFoundException ignored) {
                        }
                    }
                })
                .show();
    }
}
