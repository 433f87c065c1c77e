/*
 * Holds side-effect-free push decisions: which permission step to offer and whether a notification
 * may be shown, plus a random identity string with a fixed prefix.
 */
package com.telvavio.appkomikindonew.notifications;

import android.os.Build;

import java.util.UUID;

/** Pure push notification policy. */
public final class PushPolicy {
    private PushPolicy() {
    }

    public enum PermissionAction { NONE, REQUEST, SETTINGS }

    public static String newIdentity() {
        return "komikindo-push:" + UUID.randomUUID();
    }

    /**
     * From Android 13 on without the runtime grant, the first call gives REQUEST and later ones
     * give SETTINGS; otherwise only the system switch counts. Example: sdk 30 with notifications
     * off gives SETTINGS, and sdk 33 granted and enabled gives NONE.
     */
    public static PermissionAction permissionAction(int sdk, boolean runtimeGranted,
                                                    boolean systemEnabled, boolean alreadyAsked) {
        return sdk >= Build.VERSION_CODES.TIRAMISU && !runtimeGranted
                ? (alreadyAsked ? PermissionAction.SETTINGS : PermissionAction.REQUEST)
                : (systemEnabled ? PermissionAction.NONE : PermissionAction.SETTINGS);
    }

    /** Without an explicit choice the user is treated as opted in. */
    public static boolean mayDisplay(boolean subscriptionPreferenceExists, boolean frontendTopicEnabled,
                                     int sdk, boolean runtimeGranted, boolean systemEnabled) {
        // A missing subscription preference counts as a yes, so only an explicit false blocks
        // display.
        boolean backendChoice = !subscriptionPreferenceExists || frontendTopicEnabled;
        return backendChoice && systemEnabled
                && (sdk < Build.VERSION_CODES.TIRAMISU || runtimeGranted);
    }
}
