/*
 * One stored history or favourite row: title, type, url, image, chapter, score and read time.
 */
package com.telvavio.appkomikindonew.Array;

public class ArrayHistory {
    private String title;
    private String type;
    private String url;
    private String image;
    private String chapter;
    /**
     * Stays null when the five-argument constructor is used.
     */
    private String score;
    /**
     * Read time kept as a string; like score, it is null for rows built with the five-argument
     * constructor.
     */
    private String currenttime;

    public ArrayHistory(String title, String type, String url, String image, String chapter, String score, String currenttime) {
        this.title = title;
        this.type = type;
        this.url = url;
        this.image = image;
        this.chapter = chapter;
        this.score = score;
        this.currenttime = currenttime;
    }

    /**
     * Chains to the full constructor with score and currenttime set to null, so getScore returns
     * null for rows built this way; the history table has no score column and the favorit table
     * has no chapter or time column.
     */
    public ArrayHistory(String title, String type, String url, String image, String chapter) {
        this(title, type, url, image, chapter, null, null);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getChapter() {
        return chapter;
    }

    public String getScore() {
        return score;
    }
}
