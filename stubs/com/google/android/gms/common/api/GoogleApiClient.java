/* Stand-in (not the real library): placeholder type for the legacy API client, which the app only declares as a field. */
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {
    public abstract void connect();
    public abstract void disconnect();
    public abstract boolean isConnected();
}
