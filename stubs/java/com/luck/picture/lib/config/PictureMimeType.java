// Stand-in for the PictureSelector library (not served here): what the picker offers, and the
// kind of a picked file (1 picture, 2 video, 3 audio).
package com.luck.picture.lib.config;

public class PictureMimeType {

    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    public static int isPictureType(String pictureType) {
        return pictureType.startsWith("video") ? 2 : pictureType.startsWith("audio") ? 3 : 1;
    }
}
