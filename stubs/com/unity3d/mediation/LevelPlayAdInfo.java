/* Stand-in (not the real library): minimal offline replacement for the LevelPlay ads SDK; members limited to what the app calls. */
package com.unity3d.mediation;

import java.util.concurrent.atomic.AtomicLong;

public final class LevelPlayAdInfo {
    private static final AtomicLong COUNTER = new AtomicLong();
    private final String adUnitId;
    private final String adFormat;
    private final String auctionId;

    public LevelPlayAdInfo(String adUnitId, String adFormat, String auctionId) {
        this.adUnitId = adUnitId; this.adFormat = adFormat; this.auctionId = auctionId;
    }

    /** Each load gets a fresh auction id. */
    public static LevelPlayAdInfo newAuction(String adUnitId, String adFormat) {
        return new LevelPlayAdInfo(adUnitId, adFormat, "standin-auction-" + COUNTER.incrementAndGet());
    }

    public String getAuctionId() { return auctionId; }
    public String getAdUnitId() { return adUnitId; }
    public String getAdFormat() { return adFormat; }
    public String getAdNetwork() { return "standin"; }
    public Double getRevenue() { return 0.0; }
}
