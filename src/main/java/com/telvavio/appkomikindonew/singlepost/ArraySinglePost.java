/*
 * Header data of a series page: title, cover image, genre and synopsis.
 */
package com.telvavio.appkomikindonew.singlepost;

public class ArraySinglePost {
    private String title;
    private String img;
    private String genre;
    private String sinopsis;

    public ArraySinglePost(String title, String img, String genre, String sinopsis) {
        this.title = title;
        this.img = img;
        this.genre = genre;
        this.sinopsis = sinopsis;
    }
}
