/* Stand-in (not the real library): minimal offline replacement for the LevelPlay ads SDK; members limited to what the app calls. */
package com.unity3d.mediation.rewarded;

public final class LevelPlayReward {
    private final String name;
    private final int amount;
    public LevelPlayReward(String name, int amount) { this.name = name; this.amount = amount; }
    public String getName() { return name; }
    public int getAmount() { return amount; }
}
