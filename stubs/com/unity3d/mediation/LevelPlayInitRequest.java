/* Stand-in (not the real library): minimal offline replacement for the LevelPlay ads SDK; members limited to what the app calls. */
package com.unity3d.mediation;

import java.util.ArrayList;
import java.util.List;

public final class LevelPlayInitRequest {
    private final String appKey;
    private final List<LevelPlay.AdFormat> legacyAdFormats;
    private final String userId;

    private LevelPlayInitRequest(Builder b) {
        appKey = b.appKey;
        legacyAdFormats = new ArrayList<>(b.formats);
        userId = b.userId;
    }

    public String getAppKey() { return appKey; }
    public List<LevelPlay.AdFormat> getLegacyAdFormats() { return legacyAdFormats; }
    public String getUserId() { return userId; }

    public static final class Builder {
        private final String appKey;
        private final List<LevelPlay.AdFormat> formats = new ArrayList<>();
        private String userId;

        public Builder(String appKey) { this.appKey = appKey; }

        public Builder withLegacyAdFormats(List<LevelPlay.AdFormat> adFormats) {
            formats.clear();
            if (adFormats != null) formats.addAll(adFormats);
            return this;
        }

        public Builder withUserId(String id) { userId = id; return this; }

        public LevelPlayInitRequest build() { return new LevelPlayInitRequest(this); }
    }
}
