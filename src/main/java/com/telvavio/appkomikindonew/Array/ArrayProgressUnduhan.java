/*
 * One row of the download progress list: series, chapter, URL and download counters.
 */
package com.telvavio.appkomikindonew.Array;

public class ArrayProgressUnduhan {
    private String title;
    private String chapter;
    private String url;
    /**
     * Progress and total are plain counters; the class never checks that progress stays within
     * total or that either is non-negative.
     */
    private int progress;
    private int total;
    /**
     * Integer status code whose values are chosen by the callers; nothing here limits its range.
     */
    private int status;

    public ArrayProgressUnduhan(String title, String chapter, String url, int progress, int total, int status) {
        this.title = title;
        this.chapter = chapter;
        this.url = url;
        this.progress = progress;
        this.total = total;
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChapter() {
        return chapter;
    }

    public String getUrl() {
        return url;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Progress, total and status have setters so one row can be updated in place as a download
     * advances, while chapter and url stay fixed.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
