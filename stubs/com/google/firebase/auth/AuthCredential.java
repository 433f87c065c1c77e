/* Stand-in (not the real library): offline Firebase Auth replacement; current user stays null until signInWithCredential completes. Only members the app calls. */
package com.google.firebase.auth;

public abstract class AuthCredential {
    public abstract String getProvider();
    public abstract String getSignInMethod();
}
