package com.vallator.suponline.HandheldVallator;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone for runs and tests: launches the app's launcher activity, follows the activities and
 * services it starts as Android would (a small back stack), loads the pages its WebViews show, lets
 * a person tap, long-press, type, use menus, go back and pick files, and shows what is on the screen.
 */
public class Phone {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private int screens = 0;
    public boolean print = true;
    /** The latest intent that left the app (dial, browser, home screen, installer …). */
    public Intent left;

    public static Phone launch() {
        backend.Backend.start().reset();
        // a new app process: no click has been filtered yet
        com.vallator.suponline.HandheldVallator.aspect.ClickFilterHook.ajc$inlineAccessFieldSet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$sLastclick(0L);
        Phone phone = new Phone();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        phone.open(launch);
        phone.settle();
        return phone;
    }

    /** Launches the app and logs in with the password, past the splash advert to the home screen. */
    public static Phone login(String account, String password) {
        Phone phone = launch();
        phone.type("login_account", account).type("login_password", password).tap("login_button");
        phone.waitSeconds(4);
        return phone;
    }

    public Activity activity() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper until the background work (AsyncTask, RxJava, OkHttp) has answered. */
    public void settle() {
        long quietSince = System.nanoTime();
        long end = System.nanoTime() + 20_000_000_000L;
        while (System.nanoTime() < end) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle()
                    || ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0;
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            if (busy) {
                quietSince = System.nanoTime();
            } else if (System.nanoTime() - quietSince > 600_000_000L) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Lets the given seconds of the phone's clock pass (timers, countdowns), then settles. */
    public void waitSeconds(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            settle();
        }
    }

    /** Starts and stops activities as the app asked, and closes the finished ones. */
    private void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                open(next);
                changed = true;
            }
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                startService(service);
                changed = true;
            }
            for (String name : new ArrayList<>(services.keySet())) {
                if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                    services.remove(name).destroy();
                    running();
                    changed = true;
                }
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing()) {
                    boolean top = i == stack.size() - 1;
                    stack.remove(i);
                    if (top) {
                        c.pause();
                    }
                    c.stop().destroy();
                    if (top && !stack.isEmpty()) {
                        deliverResult(c.get());
                        stack.get(stack.size() - 1).restart().resume();
                    }
                    changed = true;
                }
            }
            if (!stack.isEmpty()) {
                browse(activity().getWindow().getDecorView());
            }
        }
    }

    /** Creates a started service once (as Android does) and hands it each start command. */
    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        if (!services.containsKey(name)) {
            try {
                services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            running();
        }
        services.get(name).startCommand(0, 1);
    }

    private void running() {
        List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
        for (ServiceController<? extends Service> c : services.values()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(RuntimeEnvironment.getApplication(), c.get().getClass());
            list.add(info);
        }
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Activity.ACTIVITY_SERVICE)).setServices(list);
    }

    /**
     * The WebView's browser: loads a page of this machine the view was told to show, reports it
     * loaded, and runs the page's calls to the app's JavaScript bridges (window.NAME.METHOD()).
     */
    private void browse(View v) {
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                browse(((ViewGroup) v).getChildAt(i));
            }
        }
        if (!(v instanceof WebView)) {
            return;
        }
        WebView web = (WebView) v;
        PageWebView s = Shadow.extract(web);
        String url = s.getLastLoadedUrl();
        if (url == null || url.equals(s.url) || !url.startsWith("http://127.0.0.1:")) {
            return;
        }
        String html = "";
        try (InputStream in = new URL(url).openStream()) {
            html = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (Exception e) {
            say("(网页打不开: " + url + " " + e + ")");
        }
        s.show(url, html.replaceAll("(?s)<script.*?</script>|<title>.*?</title>|<[^>]+>", " ").replaceAll("\\s+", " ").trim());
        if (s.getWebChromeClient() != null) {
            s.getWebChromeClient().onProgressChanged(web, 100);
        }
        if (s.getWebViewClient() != null) {
            s.getWebViewClient().onPageFinished(web, url);
        }
        Matcher m = Pattern.compile("window\\.(\\w+)\\.(\\w+)\\(\\)").matcher(html);
        while (m.find()) {
            final Object bridge = s.getJavascriptInterface(m.group(1));
            final String name = m.group(2);
            // 和真的 WebView 一样，桥的方法在另一个线程（JavaBridge）上执行，出错只报给页面
            Thread bridgeThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Method method = bridge == null ? null : bridge.getClass().getMethod(name);
                        if (method != null && method.isAnnotationPresent(JavascriptInterface.class)) {
                            method.setAccessible(true);
                            method.invoke(bridge);
                        }
                    } catch (Exception e) {
                        say("(网页脚本出错: " + (e.getCause() != null ? e.getCause() : e) + ")");
                    }
                }
            }, "JavaBridge");
            bridgeThread.start();
            try {
                bridgeThread.join();
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void deliverResult(Activity finished) {
        ShadowActivity s = shadowOf(finished);
        Intent resultIntent = s.getResultIntent();
        if (finished.getCallingActivity() != null || resultIntent != null) {
            Activity caller = activity();
            ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
            if (asked != null) {
                shadowOf(caller).receiveResult(asked.intent, s.getResultCode(), resultIntent);
            }
        }
    }

    private void open(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null || !info.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
                say("(离开应用: " + intent + ")");
                left = intent;
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        } else if (!component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            say("(离开应用: " + intent + ")");
            left = intent;
            return;
        }
        Class<? extends Activity> cls;
        int launchMode;
        try {
            cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
            launchMode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(component, 0).launchMode;
        } catch (Exception e) {
            throw new IllegalStateException("cannot start " + component, e);
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> c : stack) {
                c.get().finish();
            }
        }
        boolean reuse = launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                || ((launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0)
                && activity() != null && activity().getClass() == cls);
        for (int i = stack.size() - 1; reuse && i >= 0; i--) {
            if (stack.get(i).get().getClass() == cls && !stack.get(i).get().isFinishing()) {
                for (int j = stack.size() - 1; j > i; j--) {
                    stack.get(j).get().finish();
                }
                follow();
                ActivityController<? extends Activity> c = stack.get(stack.size() - 1);
                c.pause();
                c.newIntent(intent);
                c.resume();
                return;
            }
        }
        ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (previous != null && !previous.get().isFinishing()) {
            previous.pause();
        }
        intent.setComponent(component);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        stack.add(c);
        c.setup();
        if (previous != null && !previous.get().isFinishing()) {
            previous.stop();
        }
    }

    /**
     * The view of that id (ID#N: the N-th of that id, as in list rows), or where no id has that
     * name, the shown text that reads so (a row of a list, a button of a dialog).
     */
    public View view(String idName) {
        String name = idName.replaceAll("#\\d+$", "");
        int nth = name.equals(idName) ? 1 : Integer.parseInt(idName.substring(name.length() + 1));
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id",
                RuntimeEnvironment.getApplication().getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (View root : new View[]{dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null,
                popup() != null ? popup().getContentView() : null, activity().getWindow().getDecorView()}) {
            List<View> found = new ArrayList<>();
            find(root, id, name, found);
            if (found.size() >= nth) {
                return found.get(nth - 1);
            }
        }
        throw new IllegalStateException("no view " + idName + " on " + activity().getClass().getSimpleName());
    }

    /** The popup window shown over the screen, if any. */
    private static PopupWindow popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p : null;
    }

    private static void find(View v, int id, String text, List<View> found) {
        if (v == null || id == 0 && v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (id != 0 ? v.getId() == id : v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
            found.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            find(((ViewGroup) v).getChildAt(i), id, text, found);
        }
    }

    /** A long press on the view (or on the row it is in). */
    public Phone hold(String idName) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (View x = view(idName); x != null && !x.performLongClick(); x = x.getParent() instanceof View ? (View) x.getParent() : null) {
        }
        settle();
        return this;
    }

    /** Picks an item of the screen's options menu (the ⋮ button). */
    public Phone menu(String idName) {
        shadowOf(activity()).clickMenuItem(RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id",
                RuntimeEnvironment.getApplication().getPackageName()));
        settle();
        return this;
    }

    /** Presses the keyboard's search/enter key in the text field. */
    public Phone enter(String idName) {
        ((TextView) view(idName)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        return this;
    }

    public Phone tap(String idName) {
        // a person takes a moment between taps (the app filters repeated taps)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View v = view(idName);
        // a finger on a view lands on whichever of it, its content or the row around it takes the tap
        if (!v.performClick() && !(v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0
                && ((ViewGroup) v).getChildAt(0).performClick())) {
            for (View x = v; x != null; x = x.getParent() instanceof View ? (View) x.getParent() : null) {
                if (x.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) x.getParent();
                    int position = list.getPositionForView(x);
                    list.performItemClick(x, position, list.getItemIdAtPosition(position));
                    break;
                }
                if (x != v && x.performClick()) {
                    break;
                }
            }
        }
        settle();
        return this;
    }

    public Phone type(String idName, String text) {
        ((EditText) view(idName)).setText(text);
        settle();
        return this;
    }

    public Phone back() {
        activity().onBackPressed();
        settle();
        return this;
    }

    /** Answers the latest file picker of the current activity with the given file. */
    public Phone pick(File file) {
        Activity a = activity();
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        if (asked == null) {
            throw new IllegalStateException("no picker open on " + a.getClass().getSimpleName());
        }
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
        return this;
    }

    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** All visible texts of the screen (and of a dialog over it), one line each as "id: text". */
    public String texts() {
        StringBuilder sb = new StringBuilder();
        collect(activity().getWindow().getDecorView(), sb);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            sb.append("[对话框]\n");
            collect(dialog.getWindow().getDecorView(), sb);
        }
        if (popup() != null) {
            sb.append("[弹出框]\n");
            collect(popup().getContentView(), sb);
        }
        return sb.toString();
    }

    private void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof WebView && ((PageWebView) Shadow.extract(v)).page != null) {
            sb.append(idName(v.getId())).append(": [网页] ").append(((PageWebView) Shadow.extract(v)).page).append('\n');
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                String name = v.getId() > 0 ? idName(v.getId()) : "-";
                sb.append(name).append(": ").append(t.toString().replace('\n', ' ')).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    private static String idName(int id) {
        try {
            return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return String.valueOf(id);
        }
    }

    /** Prints the screen and saves its picture as target/screens/NN-name.png. */
    public void show(String step) {
        Activity a = activity();
        String name = a == null ? "none" : a.getClass().getSimpleName();
        screens++;
        if (a != null) {
            View root = a.getWindow().getDecorView();
            int w = root.getWidth() > 0 ? root.getWidth() : 720;
            int h = root.getHeight() > 0 ? root.getHeight() : 1280;
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View d = dialog.getWindow().getDecorView();
                Canvas canvas = new Canvas(bitmap);
                canvas.translate(Math.max(0, (w - d.getWidth()) / 2f), Math.max(0, (h - d.getHeight()) / 2f));
                d.draw(canvas);
            }
            if (popup() != null) {
                View d = popup().getContentView().getRootView();
                Canvas canvas = new Canvas(bitmap);
                canvas.translate(((WindowManager.LayoutParams) d.getLayoutParams()).x, ((WindowManager.LayoutParams) d.getLayoutParams()).y);
                d.draw(canvas);
            }
            File dir = new File("target/screens");
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", screens, name)))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                say("(截图失败: " + e + ")");
            }
        }
        if (print) {
            System.out.println("===== " + String.format("%02d", screens) + " " + step + " → " + name);
            if (a != null) {
                System.out.print(texts());
            }
            System.out.println("[toast] " + toast());
        }
    }

    private void say(String s) {
        if (print) {
            System.out.println(s);
        }
    }
}
