/*
 * Base for API wrappers: observe runs the upstream subscription on the io pool and delivers
 * results on the Android main thread.
 */
package per.guojun.basemodule.network;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 各 Api 的基类：请求在 io 线程执行，结果回到主线程
 */
public class ObjectLoader {

    protected <T> Observable<T> observe(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
