/*
 * A mutable pair of a video path and an image path, reached through plain getters and setters that
 * do no checks.
 */
package com.soltafen.fuli.app.entities;

public class VodEntity {
    private String vodPath;
    private String imagePath;

    public String getVodPath() {
        return vodPath;
    }

    public void setVodPath(String vodPath) {
        this.vodPath = vodPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
