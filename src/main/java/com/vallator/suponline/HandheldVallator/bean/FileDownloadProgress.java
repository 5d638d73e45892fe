/*
 * Records how many bytes of a download have been loaded out of a total, with an optional id; it
 * has getters but no setters.
 */
package com.vallator.suponline.HandheldVallator.bean;

public class FileDownloadProgress {
    long total;
    long bytesLoaded;
    int id;


    public int getId() {
        return id;
    }

    public FileDownloadProgress(long total, long bytesLoaded, int id) {
        this.total = total;
        this.bytesLoaded = bytesLoaded;
        this.id = id;
    }

    public long getBytesLoaded() {
        return bytesLoaded;
    }

    public long getTotal() {
        return total;
    }

    /**
     * Leaves id at 0, so getId() cannot tell this case apart from an explicit id of 0.
     */
    public FileDownloadProgress(long total, long bytesLoaded) {
        this.total = total;
        this.bytesLoaded = bytesLoaded;
    }

}
