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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getSinopsis() {
        return sinopsis;
    }

    public void setSinopsis(String sinopsis) {
        this.sinopsis = sinopsis;
    }
}
