/* Stand-in (not the real library): offline Firebase Auth replacement; current user stays null until signInWithCredential completes. Only members the app calls. */
package com.google.firebase.auth;

public class GoogleAuthCredential extends AuthCredential {
    private final String idToken;
    private final String accessToken;

    GoogleAuthCredential(String idToken, String accessToken) { this.idToken = idToken; this.accessToken = accessToken; }

    public String getIdToken() { return idToken; }
    public String getAccessToken() { return accessToken; }
    @Override public String getProvider() { return GoogleAuthProvider.PROVIDER_ID; }
    @Override public String getSignInMethod() { return GoogleAuthProvider.GOOGLE_SIGN_IN_METHOD; }
}
