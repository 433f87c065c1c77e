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

    public String getUrl() {
        return url;
    }
}
