/*
 * Progress snapshot holding the total size and the bytes loaded so far, both fixed in the
 * constructor.
 */
package per.guojun.basemodule.network.download;

/**
 * 下载进度事件，经 RxBus 发出
 */
public class FileLoadEvent {

    private long total;
    private long bytesLoaded;

    public FileLoadEvent(long total, long bytesLoaded) {
        this.total = total;
        this.bytesLoaded = bytesLoaded;
    }

    public long getTotal() {
        return total;
    }

    public long getBytesLoaded() {
        return bytesLoaded;
    }
}
