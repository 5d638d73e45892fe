package per.guojun.basemodule.rxbus2;

/**
 * 事件处理方法执行的线程
 */
public enum ThreadMode {
    /**
     * 在发送事件的线程执行
     */
    POSTING,
    /**
     * 在主线程执行
     */
    MAIN
}
