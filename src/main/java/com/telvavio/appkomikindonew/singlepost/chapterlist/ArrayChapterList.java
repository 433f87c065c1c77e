/*
 * Holds one chapter entry as a Serializable value, so an instance can be put in an Intent or
 * Bundle; the constructor stores every field and each getter returns its field unchanged.
 */
package com.telvavio.appkomikindonew.singlepost.chapterlist;

import java.io.Serializable;

public class ArrayChapterList implements Serializable {
   int position;
    String chapter, url, img,title,type,download;
    /**
     * Number of chapters a free user may open before an interstitial; the adapter uses it as the
     * counter's default value and its reset value.
     */
    int limit_ads;
    public ArrayChapterList(int position,String title,String type,String chapter, String url, String img, String download, int limit_ads) {
        this.position = position;
        this.title = title;
        this.chapter = chapter;
        this.url = url;
        this.img = img;
        this.type = type;
        this.download = download;
        this.limit_ads = limit_ads;
    }

    public int getPosition() { return position; }
    public String getTitle() {
        return title;
    }
    public String getChapter() {
        return chapter;
    }
    public String getUrl() {
        return url;
    }
    public String getImg() {
        return img;
    }
    public String getType() {
        return type;
    }
    public String getDownload() {
        return download;
    }
    public int getLimit_ads() {
        return limit_ads;
    }


}
