/*
 * One chapter offered for download: its label and the URL it is fetched from.
 */
package com.telvavio.appkomikindonew.Array;

public class ArrayChapterDownload {
    private String chapter;
    private String url;

    public ArrayChapterDownload(String chapter, String url) {
        this.chapter = chapter;
        this.url = url;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
