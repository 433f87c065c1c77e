/* Stand-in (not the real library): minimal offline replacement for the LevelPlay ads SDK; members limited to what the app calls. */
package com.unity3d.mediation;

public final class LevelPlayInitError {
    private final int code;
    private final String message;
    public LevelPlayInitError(int code, String message) { this.code = code; this.message = message; }
    public int getErrorCode() { return code; }
    public String getErrorMessage() { return message; }
    @Override public String toString() { return code + ": " + message; }
}
