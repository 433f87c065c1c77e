/*
 * One page image of a chapter, with the chapter URL and the JSON text of all page images.
 */
package com.telvavio.appkomikindonew.Array;

public class ArrayViewKomik {
    private String image;
    private String urlchapter;
    private String jsonimage;

    public ArrayViewKomik(String image, String urlchapter, String jsonimage) {
        this.image = image;
        this.urlchapter = urlchapter;
        this.jsonimage = jsonimage;
    }

    public String getImage() {
        return image;
    }
}
