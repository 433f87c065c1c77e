/*
 * Counts launches and days since the first one in the "apprater" preferences and, past both
 * thresholds, asks once to rate the app, opening its store page on yes.
 */
package com.telvavio.appkomikindonew.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.telvavio.appkomikindonew.R;

public class AppRater {
    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 7;

    /**
     * On each launch this returns at once if the user already chose rate or never. Otherwise it
     * adds one to the stored launch count and stores the current time as the first launch only
     * when the stored value is 0, meaning unset. It saves both before testing the thresholds.
     */
    public static void app_launched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) return;
        long launches = prefs.getLong("launch_count", 0) + 1;
        long firstLaunch = prefs.getLong("date_firstlaunch", 0);
        if (firstLaunch == 0) firstLaunch = System.currentTimeMillis();
        prefs.edit().putLong("launch_count", launches).putLong("date_firstlaunch", firstLaunch).apply();
        // Both thresholds must hold. For example, with a first launch at time T, the seventh
        // launch at T plus 2 days shows nothing, and the eighth at T plus 3 days shows the dialog.
        // The 24L keeps the day arithmetic in long, and 3 days comes to 259,200,000 ms.
        if (launches >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
            showRateDialog(context, prefs);
        }
    }

    private static void showRateDialog(final Context context, final SharedPreferences prefs) {
        // Later resets only the launch count and keeps the first-launch time, so the next prompt
        // needs seven more launches while the day test already passes. Never, like rate, sets
        // dontshowagain.
        new AlertDialog.Builder(context, R.style.MyAlertDialogStyle)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, (dialog, which) -> {
                    // The flag is written before the store page is started, so the prompt does not
                    // come back even if opening the page throws.
                    prefs.edit().putBoolean("dontshowagain", true).apply();
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                })
                .setNeutralButton(R.string.rate_later, (dialog, which) ->
                        prefs.edit().putLong("launch_count", 0).apply())
                .setNegativeButton(R.string.rate_never, (dialog, which) ->
                        prefs.edit().putBoolean("dontshowagain", true).apply())
                .show();
    }
}
