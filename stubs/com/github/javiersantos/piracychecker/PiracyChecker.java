/* Stand-in (not the real library): licence checker that stays in force and always refuses (its dialog's button closes the
 * activity that ran the check); only members the app calls. */
package com.github.javiersantos.piracychecker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

public class PiracyChecker {
    /** Callback told the outcome of start(); the stand-in only ever reports doNotAllow. */
    public interface Callback {
        void allow();
        void doNotAllow(PiracyCheckerError error, PirateApp app);
        default void onError(PiracyCheckerError error) {}
    }

    public enum PiracyCheckerError {
        NOT_LICENSED("This copy is not licensed.");
        private final String text;
        PiracyCheckerError(String text) { this.text = text; }
        @Override public String toString() { return text; }
    }

    /** Details of an unauthorized app; never produced by the stand-in. */
    public static final class PirateApp {
        private final String name, packageName;
        public PirateApp(String name, String packageName) { this.name = name; this.packageName = packageName; }
        public String getName() { return name; }
        public String getPackageName() { return packageName; }
    }

    private final Context context;
    private Callback callback;

    public PiracyChecker(Context context) { this.context = context; }

    public PiracyChecker enableSigningCertificates(String... signatures) { return this; }

    public PiracyChecker enableUnauthorizedAppsCheck() { return this; }

    public PiracyChecker callback(Callback callback) { this.callback = callback; return this; }

    public void start() {
        PiracyCheckerError error = PiracyCheckerError.NOT_LICENSED;
        if (callback != null) {
            callback.doNotAllow(error, null);
            return;
        }
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            new AlertDialog.Builder(context)
                    .setTitle("Licence check")
                    .setMessage(error.toString())
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> ((Activity) context).finish())
                    .show();
        } else {
            Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
        }
    }
}
