/*
 * Downloads queued documents one at a time as PDF files into a folder on external storage, using
 * the download list kept in DataManager. Each start command, and each download success or error
 * event on RxBus, calls downloadFile. That method picks an entry, requests the file, writes the
 * stream to disk off the main thread and reports progress and outcome through RxBus. When it finds
 * nothing to start it returns false, and the service stops itself. mDocumentBean and mCallBack
 * hold the current download and are shared by the callback, the progress listener and the event
 * handlers.
 */
package com.vallator.suponline.HandheldVallator.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.api.DownloadDocumentApi;
import com.vallator.suponline.HandheldVallator.bean.DocumentBean;
import com.vallator.suponline.HandheldVallator.bean.FileDownloadProgress;
import com.vallator.suponline.HandheldVallator.common.DataManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import per.guojun.basemodule.network.download.FileDownloadCallBack;
import per.guojun.basemodule.network.download.FileLoadEvent;
import per.guojun.basemodule.network.download.FileSubscriber;
import per.guojun.basemodule.rxbus2.BusData;
import per.guojun.basemodule.rxbus2.RxBus;
import per.guojun.basemodule.rxbus2.Subscribe;
import per.guojun.basemodule.utils.ToastUtil;

public class DownloadService extends Service {
    /**
     * Callback of the current download; it is replaced each time downloadFile starts one and is
     * also fed byte counts by fileEvent.
     */
    private FileDownloadCallBack mCallBack;

    DataManager mDataManager;
    private DocumentBean mDocumentBean;

    public DownloadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering lets the @Subscribe methods receive bus events until onDestroy unregisters
        // the service.
        RxBus.getDefault().register(this);
        mDataManager= (DataManager) getApplication();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A false result means nothing was started, so the service stops at once.
        if(!downloadFile()){
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private boolean downloadFile(){
        // The target folder is the external storage root plus the save_file_dir string, joined by
        // the path separator.
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getString(R.string.save_file_dir );
        //Handles the task of downloading a file, such as a stack of tasks, a new task, if there is no task execution, end the service
        if(mDataManager.getDownloadingBeans().size()>0){
            //Start download
            for (DocumentBean item : mDataManager.getDownloadingBeans()) {
                // The loop leaves mDocumentBean on the first entry whose isDownloadingSuccess() is
                // true. If no entry matches, it is null after the loop and downloadFile returns
                // false.
                if (item.isDownloadingSuccess()) {
                    mDocumentBean = item;
                    break;
                } else {
                    mDocumentBean = null;
                }
            }
            if(mDocumentBean!=null){
                // The title names the file, so a title "Manual" is saved as "Manual.pdf", and a
                // second document with the same title writes to the same file.
                final String fileName=mDocumentBean.getTitle()+".pdf";
                mCallBack= new FileDownloadCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        Log.i("download","onSuccess: ");
                    }

                    @Override
                    public void progress(long progress, long total) {
                        //Refresh progress
                        RxBus.getDefault().post(new FileDownloadProgress(total,progress,mDocumentBean.getId()));
                    }

                    @Override
                    public void onCompleted() {
                        // On completion the entry is flagged, removed from the queue and posted,
                        // then a success BusData is posted; fileDownAndRemove receives that event
                        // and calls downloadFile for the next entry.
                        mDocumentBean.setDownloadingSuccess(true);
                        ToastUtil.showShort(getApplicationContext(),"文件"+mDocumentBean.getTitle()+"下载完成");
                        //download success
                        mDataManager.getDownloadingBeans().remove(mDocumentBean);
                        RxBus.getDefault().post(mDocumentBean);
                        RxBus.getDefault().post(new BusData("download","success"));
                    }

                    @Override
                    public void onError(Throwable ex) {
                        // On failure the entry stays in the queue with a failure text, and the
                        // error event also makes fileDownAndRemove call downloadFile again.
                        mDocumentBean.setDownloadingSuccess(false);
                        mDocumentBean.setProgress("下载失败");
                        RxBus.getDefault().post(new BusData("download","error"));
                    }
                };
                DownloadDocumentApi downloadDocumentApi = new DownloadDocumentApi();
                // The request URL adds the pdf type, the document id and the session token as
                // query parameters to the base URL.
                downloadDocumentApi.downloadFile(getString(R.string.basemodule_base_url)+"/ums/api/file?type=pdf" +
                        "&id="+mDocumentBean.getId()+"&token="+mDataManager.getToken())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .map(new Function<ResponseBody, InputStream>() {
                            @Override
                            public InputStream apply(ResponseBody responseBody) throws Exception {
                                return responseBody.byteStream();
                            }
                        })
                        .observeOn(Schedulers.computation())
                        .doOnNext(new Consumer<InputStream>() {
                            @Override
                            public void accept(InputStream inputStream) throws Exception {
                                // A false return from the write becomes an IOException, so a
                                // failed write takes the same error path as a failed request.
                                if (!writeResponseBodyToDisk(inputStream,dirPath,fileName)) {
                                    throw new IOException("write file failed: " + fileName);
                                }

                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new FileSubscriber(mCallBack));
                // True tells the caller a download is running, so the service keeps going.
                return true;

            }
            else {
                return false;
            }

        }
        else {
            return false;

        }
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1, creating the folder if needed
     * and overwriting any existing file. It returns true only after a full copy and flush; any IO
     * error is printed and gives false. The finally block closes both streams.
     */
    public static boolean writeResponseBodyToDisk(InputStream is,String dirPath,String fileName) {
        byte[] buffer = new byte[4096];

        FileOutputStream outputStream = null;
        try {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File targetFile = new File(dir, fileName);
            if (!targetFile.exists())
                try {
                    targetFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            //start download
            outputStream = new FileOutputStream(targetFile);

            while (true) {
                int read = is.read(buffer);

                if (read == -1) {
                    break;
                }

                outputStream.write(buffer, 0, read);
            }

            outputStream.flush();

            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
                // This event is posted on every exit, whether the copy succeeded or not;
                // fileDownAndRemove acts only on events with id "download".
                RxBus.getDefault().post(new BusData("200", "success"));
            } catch (IOException e) {
                Log.e("saveFile", e.getMessage());
            }
        }
        return false;
    }

    @Subscribe
    public void fileDownAndRemove(BusData code){
        // Success and error events both move to the next queued entry, and the service stops when
        // none is left to start.
        if("download".equals(code.getId())&&"success".equals(code.getStatus())){
            if(!downloadFile()){
                stopSelf();
            }
        }

        if("download".equals(code.getId())&&"error".equals(code.getStatus())){
            if(!downloadFile()){
                stopSelf();
            }
        }

    }

    @Subscribe
    public void fileEvent(FileLoadEvent fileLoadEvent){
        // Forwards the loaded and total byte counts to the current callback, which posts them as a
        // FileDownloadProgress with the document id.
        mCallBack.progress(fileLoadEvent.getBytesLoaded(),fileLoadEvent.getTotal());

    }
}
