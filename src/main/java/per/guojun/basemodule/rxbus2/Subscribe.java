/*
 * Runtime-retained marker that RxBus.register reads by reflection; threadMode chooses where the
 * method runs and defaults to the posting thread.
 */
package per.guojun.basemodule.rxbus2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记事件处理方法（public，一个参数，参数类型即事件类型）
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    ThreadMode threadMode() default ThreadMode.POSTING;
}
