package per.guojun.basemodule.network.download;

/**
 * 下载进度监听
 */
public interface ProgressListener {

    /**
     * @param downloadBytes 已下载字节数
     * @param totalBytes    总字节数，未知时为 -1
     * @param done          是否下载完成
     */
    void update(long downloadBytes, long totalBytes, boolean done);
}
