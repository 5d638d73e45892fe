/*
 * Application subclass that stores itself in a static field on startup so code without a Context,
 * such as RetrofitServiceManager, can reach it, and initializes the utilcode Utils library.
 */
package per.guojun.basemodule.application;

import android.annotation.SuppressLint;
import android.app.Application;

import com.blankj.utilcode.util.Utils;

public class BaseApplication extends Application {

    private static BaseApplication myApplication;

    public static BaseApplication getApplication() {
        return myApplication;
    }

    public static final String APP_ID = "YOUR_APP_ID";
    public static final String APP_KEY = "YOUR_APP_KEY";

    @SuppressLint("MissingPermission")
    @Override
    public void onCreate() {
        super.onCreate();

        // getApplication returns null until this runs, so static lookups must wait for onCreate.
        myApplication = this;

        Utils.init(this);

    }
}
