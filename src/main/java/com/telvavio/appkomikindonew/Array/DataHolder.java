/*
 * One queued chapter download. The static people list is the shared queue: DownloadChapter
 * appends to it and ProgressUnduhan works through it.
 */
package com.telvavio.appkomikindonew.Array;

import java.util.ArrayList;

public class DataHolder {
    public static ArrayList<DataHolder> people = new ArrayList<>();

    private String title;
    private String chapter;
    private String url;
    private int progress;
    private int total;
    private int status;

    public DataHolder(String title, String chapter, String url, int progress, int total, int status) {
        this.title = title;
        this.chapter = chapter;
        this.url = url;
        this.progress = progress;
        this.total = total;
        this.status = status;
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getChapter() { return chapter; }
    public void setChapter(String chapter) { this.chapter = chapter; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
    public int getTotal() { return total; }
    public void setTotal(int total) { this.total = total; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
}
