/*
 * Shared checks: the update prompt shown when the server reports a newer version, and the
 * member (subscription) check that sets the "pro" flag from the comic API's answer.
 */
package com.telvavio.appkomikindonew.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telvavio.appkomikindonew.R;
import com.telvavio.appkomikindonew.network.FirstPartyRequestQueue;

public class GeneralFunction {

    /** Asks the user to update, opening the app's store page on yes. */
    public void checkversion(final Activity activity) {
        if (activity.isFinishing()) return;
        new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle)
                .setTitle(R.string.update_title)
                .setMessage(R.string.update_message)
                .setCancelable(false)
                .setPositiveButton(R.string.update_now, (dialog, which) -> {
                    String id = activity.getPackageName();
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
                    } catch (ActivityNotFoundException e) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Stores in "pro"/"pro_key" whether the API lists this email as a paid member. */
    public void checksubscreb(final Context context, String email) {
        if (email == null) return;
        String url = Config.JSON_URL_HOME + "subscription/" + Uri.encode(email);
        FirstPartyRequestQueue.add(context, new JsonObjectRequest(Request.Method.GET, url, null,
                response -> context.getSharedPreferences("pro", Context.MODE_PRIVATE).edit()
                        .putBoolean("pro_key", response.optBoolean("pro", false)).apply(),
                error -> { }));
    }
}
