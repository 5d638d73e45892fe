// Stand-in for the PictureSelector library (not served here): the constants the screens use.
package com.luck.picture.lib.config;

public class PictureConfig {
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
    public static final int SYSTEM_COMPRESS_MODE = 1;
    public static final int CHOOSE_REQUEST = 188;
}
