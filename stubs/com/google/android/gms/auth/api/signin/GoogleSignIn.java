/* Stand-in (not the real library): offline Google sign-in replacement; nothing is signed in until the intent flow returns an account. Only members the app calls. */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private static GoogleSignInAccount lastAccount;

    private GoogleSignIn() {}

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) { return lastAccount; }

    static synchronized void clearLastAccount() { lastAccount = null; }

    /** Builds the account from the result intent's extras; without an "email" or "id" extra the task fails with ApiException. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra("email");
        String id = data == null ? null : data.getStringExtra("id");
        if (email == null && id == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED, "Sign-in cancelled")));
        }
        String photo = data.getStringExtra("photoUrl");
        GoogleSignInAccount account = new GoogleSignInAccount(
                id != null ? id : email,
                email,
                data.getStringExtra("idToken"),
                data.getStringExtra("displayName"),
                photo == null ? null : Uri.parse(photo));
        synchronized (GoogleSignIn.class) { lastAccount = account; }
        return Tasks.forResult(account);
    }
}
