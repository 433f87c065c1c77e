// One chapter page: its name, its path (an image URL or a local file path) and its size label.
package com.telvavio.appkomikindonew.tester;

public class pictureFacer {
    private String picturName;
    private String picturePath;
    private String pictureSize;

    public pictureFacer() {
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public void setPicturName(String picturName) {
        this.picturName = picturName;
    }

    public void setPictureSize(String pictureSize) {
        this.pictureSize = pictureSize;
    }
}
