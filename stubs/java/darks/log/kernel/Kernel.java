// Stand-in for the darks-log library (not served here): reports the logger's own failures.
package darks.log.kernel;

import android.util.Log;

public class Kernel {

    public static void logError(String msg) {
        Log.e("darks-log", msg);
    }
}
