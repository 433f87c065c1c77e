/* Stand-in (not the real library): offline Firebase Auth replacement; current user stays null until signInWithCredential completes. Only members the app calls. */
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
