/* Stand-in (not the real library): offline Google sign-in replacement; nothing is signed in until the intent flow returns an account. Only members the app calls. */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, false);

    private final String serverClientId;
    private final boolean requestEmail;

    private GoogleSignInOptions(String serverClientId, boolean requestEmail) {
        this.serverClientId = serverClientId;
        this.requestEmail = requestEmail;
    }

    public String getServerClientId() { return serverClientId; }
    public boolean isEmailRequested() { return requestEmail; }

    public static final class Builder {
        private String serverClientId;
        private boolean requestEmail;

        public Builder() {}
        public Builder(GoogleSignInOptions base) {
            if (base != null) { serverClientId = base.serverClientId; requestEmail = base.requestEmail; }
        }
        public Builder requestIdToken(String clientId) { serverClientId = clientId; return this; }
        public Builder requestEmail() { requestEmail = true; return this; }
        public GoogleSignInOptions build() { return new GoogleSignInOptions(serverClientId, requestEmail); }
    }
}
