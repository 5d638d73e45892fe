// Stand-in for the PictureSelector library (not served here): one picked file. Nothing is
// compressed, so the compress path stays "" (no temporary file).
package com.luck.picture.lib.entity;

public class LocalMedia {

    private String path;
    private String compressPath = "";
    private boolean compressed;
    private String pictureType;
    private long duration;

    public LocalMedia(String path, long duration, String pictureType) {
        this.path = path;
        this.duration = duration;
        this.pictureType = pictureType;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public String getPictureType() {
        return pictureType;
    }

    public long getDuration() {
        return duration;
    }
}
