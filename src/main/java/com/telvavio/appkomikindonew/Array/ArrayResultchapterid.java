/*
 * Title and URL of the chapter currently being read.
 */
package com.telvavio.appkomikindonew.Array;

public class ArrayResultchapterid {
    private String title;
    /**
     * Chapter URL; it has no setter, so only the title can be changed after construction.
     */
    private String url;

    public ArrayResultchapterid(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }
}
