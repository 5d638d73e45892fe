/*
 * Process-wide event bus. post pushes an object into one serialized subject, and register
 * subscribes each public @Subscribe method that takes one parameter to events of that parameter's
 * type. Each subscriber's subscriptions are kept in one container, so unregister disposes them all
 * together. Events posted before a method subscribes are not replayed.
 */
package per.guojun.basemodule.rxbus2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 事件总线：post 的对象交给已注册对象中参数类型匹配的 @Subscribe 方法
 */
public class RxBus {

    private static volatile RxBus defaultInstance;

    /**
     * toSerialized lets post be called from several threads at once while the subject still
     * delivers one event at a time.
     */
    private final Subject<Object> mBus = PublishSubject.create().toSerialized();
    /**
     * Keyed by the subscriber's equals and hashCode, and holds a strong reference to it until
     * unregister.
     */
    private final Map<Object, CompositeDisposable> mSubscriptions = new HashMap<>();

    public static RxBus getDefault() {
        if (defaultInstance == null) {
            synchronized (RxBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new RxBus();
                }
            }
        }
        return defaultInstance;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return mSubscriptions.containsKey(subscriber);
    }

    public synchronized void register(final Object subscriber) {
        // A second register call is ignored, so each method is subscribed only once.
        if (mSubscriptions.containsKey(subscriber)) {
            return;
        }
        CompositeDisposable disposables = new CompositeDisposable();
        // getMethods lists only public methods, inherited ones included, so an annotated
        // non-public method is never found.
        for (final Method method : subscriber.getClass().getMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe == null || method.getParameterTypes().length != 1) {
                continue;
            }
            method.setAccessible(true);
            // ofType also matches subclasses, so a method taking Object receives every event.
            Observable<?> observable = mBus.ofType(method.getParameterTypes()[0]);
            // POSTING adds no scheduler, so the method runs inside post on the thread that posted.
            if (subscribe.threadMode() == ThreadMode.MAIN) {
                observable = observable.observeOn(AndroidSchedulers.mainThread());
            }
            disposables.add(observable.subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object event) {
                    try {
                        method.invoke(subscriber, event);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        // 处理方法出错不影响之后的事件
                        e.getCause().printStackTrace();
                    }
                }
            }));
        }
        mSubscriptions.put(subscriber, disposables);
    }

    public synchronized void unregister(Object subscriber) {
        CompositeDisposable disposables = mSubscriptions.remove(subscriber);
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
