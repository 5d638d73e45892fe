/*
 * Downloads a URL with one shared OkHttp client and streams the response body into a file under
 * external storage, reporting progress and outcome through a listener. get() lazily creates the
 * single instance, and download() enqueues the request. OkHttp's callback thread then creates the
 * directory, runs the copy loop and makes every listener call, so listeners that touch views must
 * switch to the UI thread themselves. A failed request, a non-2xx response or an I/O error during
 * the copy each end in onDownloadFailed.
 */
package per.guojun.basemodule.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载，保存到外部存储下的 saveDir/fileName。回调在下载线程中执行
 */
public class DownloadUtil {

    /**
     * Created on the first get(); that method is synchronized, so two threads cannot build two
     * instances.
     */
    private static DownloadUtil downloadUtil;
    /**
     * There is one client per instance, so every download shares its connection pool and
     * dispatcher.
     */
    private final OkHttpClient okHttpClient = new OkHttpClient();

    public static synchronized DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    /**
     * @param url      下载地址
     * @param saveDir  外部存储下的相对目录，如 "download"
     * @param fileName 保存的文件名
     */
    public void download(String url, final String saveDir, final String fileName, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        // enqueue returns at once, and the callbacks below run on an OkHttp worker thread, not on
        // the caller's thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    // Closing releases the connection, because the body will not be read on this
                    // path.
                    response.close();
                    listener.onDownloadFailed();
                    return;
                }
                byte[] buf = new byte[2048];
                int len;
                // saveDir is resolved against the external storage root, so "download" becomes a
                // download folder at that root.
                File dir = new File(Environment.getExternalStorageDirectory(), saveDir);
                if (!dir.exists()) {
                    // The mkdirs result is not checked. If it fails, opening the output stream
                    // throws an IOException, and the catch below reports the failure.
                    dir.mkdirs();
                }
                // try-with-resources closes both streams whether the copy finishes or throws.
                try (InputStream is = response.body().byteStream();
                     FileOutputStream fos = new FileOutputStream(new File(dir, fileName))) {
                    // The length is -1 when the server sends no length, and the formula below then
                    // reports 0.
                    long total = response.body().contentLength();
                    long sum = 0;
                    int last = -1;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // 下载中，进度有变化时回调
                        int progress = total > 0 ? (int) (sum * 100 / total) : 0;
                        // The listener is called only when the integer percentage changes, so many
                        // small reads within the same percent produce one callback.
                        if (progress != last) {
                            last = progress;
                            listener.onDownloading(progress);
                        }
                    }
                    fos.flush();
                } catch (IOException e) {
                    // Returning here keeps onDownloadSuccess from firing after a failed copy.
                    listener.onDownloadFailed();
                    return;
                }
                listener.onDownloadSuccess();
            }
        });
    }

    /**
     * All three methods are called on the download thread, never on the main thread.
     */
    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess();

        /**
         * @param progress 下载进度，0-100
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed();
    }
}
