// Stand-in for the darks-log library (not served here): logs to android.util.Log and to the
// appenders added to the root logger.
package darks.log;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import darks.log.appender.impl.FileDateSizeAppender;

public class Logger {

    private static final Logger ROOT = new Logger("root");
    private static final List<FileDateSizeAppender> APPENDERS = new CopyOnWriteArrayList<>();

    private String name;

    private Logger(String name) {
        this.name = name;
    }

    public static Logger getLogger(Class<?> clazz) {
        return new Logger(clazz.getSimpleName());
    }

    public static Logger getRootLogger() {
        return ROOT;
    }

    public void addAppender(FileDateSizeAppender appender) {
        APPENDERS.add(appender);
    }

    public void debug(Object msg) {
        log(Log.DEBUG, "DEBUG", msg);
    }

    public void info(Object msg) {
        log(Log.INFO, "INFO", msg);
    }

    public void warn(Object msg) {
        log(Log.WARN, "WARN", msg);
    }

    public void error(Object msg) {
        log(Log.ERROR, "ERROR", msg);
    }

    private void log(int priority, String level, Object msg) {
        Log.println(priority, name, String.valueOf(msg));
        for (FileDateSizeAppender appender : APPENDERS) {
            appender.append(level, name, msg);
        }
    }

    /**
     * The application the logger works for.
     */
    public static class Android {

        private static Application sApplication;

        public static void setApplication(Application application) {
            sApplication = application;
        }

        public static Context getApplication() {
            return sApplication;
        }
    }
}
