/*
 * One onboarding page: a drawable resource id plus its title and description.
 */
package com.telvavio.appkomikindonew.Array;

public class AlbumArt {
    /**
     * Drawable resource id of the page image; it has no setter, so it stays fixed after
     * construction.
     */
    private int albumArtResId;
    private String title;
    private String desc;

    public AlbumArt(int albumArtResId, String title, String desc) {
        this.albumArtResId = albumArtResId;
        this.title = title;
        this.desc = desc;
    }

    public int getAlbumArtResId() {
        return albumArtResId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The title is the only field that can change after construction.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }
}
