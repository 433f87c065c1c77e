/* Stand-in (not the real library): offline Firebase Auth replacement; current user stays null until signInWithCredential completes. Only members the app calls. */
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    /**
     * The signed-in user is held only in this field, so it is gone when the process ends, unlike
     * Firebase, which keeps it across restarts.
     */
    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {}

    public static FirebaseAuth getInstance() { return INSTANCE; }

    public FirebaseUser getCurrentUser() { return currentUser; }

    /** Accepts a Google credential carrying a token that came from the completed sign-in flow. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (!(credential instanceof GoogleAuthCredential)) {
            return Tasks.forException(new IllegalArgumentException("Unsupported credential"));
        }
        // No server call is made: the user is built from the locally stored Google account.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
        if (account == null) {
            return Tasks.forException(new IllegalStateException("Sign-in flow has not completed"));
        }
        String token = ((GoogleAuthCredential) credential).getIdToken();
        if (account.getIdToken() != null && token != null && !account.getIdToken().equals(token)) {
            return Tasks.forException(new IllegalArgumentException("Credential does not match signed-in account"));
        }
        final FirebaseUser user = new FirebaseUser(
                account.getId() != null ? account.getId() : account.getEmail(),
                account.getEmail(), account.getDisplayName(), account.getPhotoUrl());
        currentUser = user;
        return Tasks.forResult((AuthResult) () -> user);
    }

    public void signOut() { currentUser = null; }
}
