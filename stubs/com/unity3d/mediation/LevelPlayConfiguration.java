/* Stand-in (not the real library): minimal offline replacement for the LevelPlay ads SDK; members limited to what the app calls. */
package com.unity3d.mediation;

public final class LevelPlayConfiguration {
    public LevelPlayConfiguration() {}
}
