/*
 * One queued chapter download. The static queue list is shared: DownloadChapter
 * appends to it and ProgressUnduhan works through it. Its fields are those of a progress row.
 */
package com.telvavio.appkomikindonew.Array;

import java.util.ArrayList;

public class DataHolder extends ArrayProgressUnduhan {
    public static ArrayList<DataHolder> queue = new ArrayList<>();

    public DataHolder(String title, String chapter, String url, int progress, int total, int status) {
        super(title, chapter, url, progress, total, status);
    }
}
