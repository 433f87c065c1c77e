/*
 * One latest-update entry of a series list, holding the strings parsed from the JSON feed.
 */
package com.telvavio.appkomikindonew.Array;

public class ArrayKomikLatest {
    private String title;
    private String img;
    private String score;
    private String views;
    private String colorized;
    private String status;
    private String url;
    private String type;
    private String chapter;
    private String time;
    /**
     * In search results this comes from the nested "data" object's url, separate from the series
     * url, and is "" when that object is absent.
     */
    private String longurl;

    /**
     * Takes all eleven values by position; FragmentSearch passes chapter already prefixed with
     * "Chapter " and passes time and longurl as "" when there is no "data" object, so a swapped
     * argument would silently show the wrong text.
     */
    public ArrayKomikLatest(String title, String img, String score, String views, String colorized, String status, String url, String type, String chapter, String time, String longurl) {
        this.title = title;
        this.img = img;
        this.score = score;
        this.views = views;
        this.colorized = colorized;
        this.status = status;
        this.url = url;
        this.type = type;
        this.chapter = chapter;
        this.time = time;
        this.longurl = longurl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public String getScore() {
        return score;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getChapter() {
        return chapter;
    }

    public String getTime() {
        return time;
    }

    public String getLongurl() {
        return longurl;
    }
}
