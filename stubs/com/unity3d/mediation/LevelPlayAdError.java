/* Stand-in (not the real library): minimal offline replacement for the LevelPlay ads SDK; members limited to what the app calls. */
package com.unity3d.mediation;

public final class LevelPlayAdError {
    private final String adUnitId;
    private final int code;
    private final String message;
    public LevelPlayAdError(String adUnitId, int code, String message) { this.adUnitId = adUnitId; this.code = code; this.message = message; }
    public String getAdUnitId() { return adUnitId; }
    public int getErrorCode() { return code; }
    public String getErrorMessage() { return message; }
    @Override public String toString() { return code + ": " + message; }
}
