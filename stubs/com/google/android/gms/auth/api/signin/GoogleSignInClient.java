/* Stand-in (not the real library): offline Google sign-in replacement; nothing is signed in until the intent flow returns an account. Only members the app calls. */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    /** Action of the plain stand-in sign-in intent; a handler activity may return extras "email", "id", "idToken", "displayName", "photoUrl". */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.STANDIN_SIGN_IN";

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context.getApplicationContext();
        this.options = options;
    }

    public GoogleSignInOptions getOptions() { return options; }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.setPackage(context.getPackageName());
        if (options != null && options.getServerClientId() != null) intent.putExtra("serverClientId", options.getServerClientId());
        return intent;
    }

    public Task<Void> signOut() {
        GoogleSignIn.clearLastAccount();
        return Tasks.forResult(null);
    }

    public Task<Void> revokeAccess() { return signOut(); }
}
