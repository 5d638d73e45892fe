/*
 * Downloads a file from a caller-supplied URL as a streamed body and publishes progress on the
 * RxBus. Unlike the other APIs, it builds its own RetrofitDownloadManager with a progress listener
 * and returns the service Observable directly, without observe.
 */
package com.vallator.suponline.HandheldVallator.api;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import per.guojun.basemodule.network.download.FileLoadEvent;
import per.guojun.basemodule.network.download.ProgressListener;
import per.guojun.basemodule.network.download.RetrofitDownloadManager;
import per.guojun.basemodule.rxbus2.RxBus;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public class DownloadDocumentApi {
    //显示下载进度进度条
    private DownloadDocumentService mDownloadDocumentService = new RetrofitDownloadManager(new ProgressListener() {
        @Override
        public void update(long downloadBytes, long totalBytes, boolean done) {
            // The event takes the total first and the bytes received so far second.
            RxBus.getDefault().post(new FileLoadEvent(totalBytes, downloadBytes));
        }
    }).create(DownloadDocumentService.class);

    public interface DownloadDocumentService {
        @Streaming
        @GET
        Observable<ResponseBody>downloadFile(@Url String fileUrl);

    }

    public DownloadDocumentApi() {
    }

    public Observable<ResponseBody> downloadFile(String fileUrl) {
        return mDownloadDocumentService.downloadFile(fileUrl);
    }
}
