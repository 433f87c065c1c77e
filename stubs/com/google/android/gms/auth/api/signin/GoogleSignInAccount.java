/* Stand-in (not the real library): offline Google sign-in replacement; nothing is signed in until the intent flow returns an account. Only members the app calls. */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public final class GoogleSignInAccount {
    private final String id, email, idToken, displayName;
    private final Uri photoUrl;

    public GoogleSignInAccount(String id, String email, String idToken, String displayName, Uri photoUrl) {
        this.id = id; this.email = email; this.idToken = idToken; this.displayName = displayName; this.photoUrl = photoUrl;
    }

    public String getId() { return id; }
    public String getEmail() { return email; }
    public String getIdToken() { return idToken; }
    public String getDisplayName() { return displayName; }
    public Uri getPhotoUrl() { return photoUrl; }
}
