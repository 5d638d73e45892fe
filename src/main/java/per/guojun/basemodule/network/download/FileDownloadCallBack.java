package per.guojun.basemodule.network.download;

/**
 * 文件下载回调
 */
public interface FileDownloadCallBack {

    void onSuccess(Object data);

    /**
     * @param progress 已下载字节数
     * @param total    总字节数
     */
    void progress(long progress, long total);

    void onCompleted();

    void onError(Throwable ex);
}
