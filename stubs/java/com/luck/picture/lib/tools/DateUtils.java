// Stand-in for the PictureSelector library (not served here): formats a duration.
package com.luck.picture.lib.tools;

public class DateUtils {

    /**
     * Milliseconds as mm:ss.
     */
    public static String timeParse(long duration) {
        long seconds = Math.round(duration / 1000.0);
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
