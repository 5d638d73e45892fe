/*
 * Adapts an Rx observer to FileDownloadCallBack. Each item goes to onSuccess and termination goes
 * to onError or onCompleted; progress is never called from here.
 */
package per.guojun.basemodule.network.download;

import io.reactivex.observers.DisposableObserver;

/**
 * 把下载流的结果转给 FileDownloadCallBack
 */
public class FileSubscriber<T> extends DisposableObserver<T> {

    private FileDownloadCallBack mCallBack;

    public FileSubscriber(FileDownloadCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onNext(T t) {
        mCallBack.onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        mCallBack.onError(e);
    }

    @Override
    public void onComplete() {
        mCallBack.onCompleted();
    }
}
