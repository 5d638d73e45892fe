/*
 * Clears view references that the input method manager holds in private fields when those views
 * belong to a finishing Activity. Each named field is read by reflection. The view's context is
 * unwrapped through ContextWrapper layers until an Activity is found, and the field is set to null
 * only if that Activity is finishing.
 */
package per.guojun.basemodule.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * 优化输入法内存泄露：InputMethodManager 持有已关闭页面的 View 时将其置空
 */
public class Reflector {

    public static void fixFocusedViewLeak(Application application) {
        InputMethodManager imm = (InputMethodManager) application.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                // The fields are private, so access must be forced before both get and set.
                field.setAccessible(true);
                Object obj = field.get(imm);
                if (obj instanceof View) {
                    Context context = ((View) obj).getContext();
                    // Wrappers such as themed contexts are peeled off until an Activity or a plain
                    // base context remains. Views whose context is not an Activity are left alone.
                    while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                        context = ((ContextWrapper) context).getBaseContext();
                    }
                    // 只清掉属于已结束页面的引用
                    if (context instanceof Activity && ((Activity) context).isFinishing()) {
                        field.set(imm, null);
                    }
                }
            } catch (Throwable t) {
                // 该系统版本没有此字段
            }
        }
    }
}
