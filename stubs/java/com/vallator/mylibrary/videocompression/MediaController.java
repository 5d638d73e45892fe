// Stand-in for the video compression library (not served here): nothing is re-encoded; the
// "compressed" file is a copy of the source in the temp folder, left in cachedFile.
package com.vallator.mylibrary.videocompression;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaController {

    /**
     * The output of the latest convertVideo.
     */
    public static File cachedFile;

    private static final MediaController INSTANCE = new MediaController();

    public static MediaController getInstance() {
        return INSTANCE;
    }

    public synchronized boolean convertVideo(String sourcePath) {
        try {
            File out = File.createTempFile("VIDEO_", ".mp4");
            try (InputStream in = new FileInputStream(sourcePath); OutputStream os = new FileOutputStream(out)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
            }
            cachedFile = out;
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
