// Stand-in for the author's test tool library (not served here): installs nothing.
package pers.guojun.test;

import android.app.Application;

public class TestTool {

    public static void install(Application application) {
    }
}
