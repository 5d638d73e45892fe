package com.vallator.suponline.HandheldVallator;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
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
    private static int screens = 0;
    private static final String WECHAT = "com.tencent.mm";
    public boolean print = true;
    /** The latest intent that left the app (dial, browser, home screen, installer …). */
    public Intent left;

    public static Phone launch() {
        backend.Backend.start().reset();
        return restart();
    }

    /** Starts the app again as a new process would, the backend keeping its state. */
    public static Phone restart() {
        // a new app process: no click has been filtered yet
        com.vallator.suponline.HandheldVallator.aspect.ClickFilterHook.ajc$inlineAccessFieldSet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$sLastclick(0L);
        // the phone has NFC, switched on
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        // … and WeChat installed, signed with the certificate the WeChat SDK checks for
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = WECHAT;
        try {
            wechat.signatures = new Signature[]{new Signature((String) ReflectionHelpers.getStaticField(
                    Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        // alarms go off as the phone's clock passes them
        ShadowAlarmManager.setAutoSchedule(true);
        // … and no screen of the last one listens on the event bus
        org.robolectric.util.ReflectionHelpers.setStaticField(per.guojun.basemodule.rxbus2.RxBus.class, "defaultInstance", null);
        // … and the file provider knows only this run's folders
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(android.support.v4.content.FileProvider.class, "sCache")).clear();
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

    /** Opens a screen of the app that nothing in the app opens (as a developer's `am start` would). */
    public Phone open(Class<? extends Activity> screen) {
        activity().startActivity(new Intent(activity(), screen));
        settle();
        return this;
    }

    /** Runs the main looper until the background work (AsyncTask, RxJava, OkHttp) has answered. */
    public void settle() {
        long quietSince = System.nanoTime();
        long end = System.nanoTime() + 20_000_000_000L;
        // tasks handed to the pool but not yet finished (a worker may still be starting)
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        while (System.nanoTime() < end) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle()
                    || pool.getTaskCount() > pool.getCompletedTaskCount() || rxRunning();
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

    /** An RxJava worker is running (a Retrofit call waiting for its answer); idle ones are parked. */
    private static boolean rxRunning() {
        Thread[] threads = new Thread[Thread.activeCount() + 16];
        for (int i = Thread.enumerate(threads) - 1; i >= 0; i--) {
            if (threads[i].getName().startsWith("Rx") && threads[i].getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    /** Lets the given seconds of the phone's clock pass (timers, countdowns), then settles. */
    public Phone waitSeconds(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            settle();
        }
        return this;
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
            // a started service (the permission alarm's IntentService, the downloads) runs until it stops itself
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
        services.get(name).withIntent(intent).startCommand(0, 1);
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
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            browse(((ViewGroup) v).getChildAt(i));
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
        // a result code alone (setResult(1)) is answered too
        if (finished.getCallingActivity() != null || resultIntent != null || s.getResultCode() != Activity.RESULT_CANCELED) {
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
            component = info == null ? null : new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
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

    /** The view with this id name; "name#2" is the second of several (rows of a list). */
    public View view(String idName) {
        int[] nth = {idName.contains("#") ? Integer.parseInt(idName.substring(idName.indexOf('#') + 1)) : 1};
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName.replaceAll("#.*", ""), "id",
                RuntimeEnvironment.getApplication().getPackageName());
        if (id == 0) {
            // 系统控件（对话框按钮 button1 …）
            id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "android");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        View v = null;
        for (View root : new View[]{popup(),
                dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null,
                activity().getWindow().getDecorView()}) {
            // 没有这个 id 时，找屏幕上写着这段字的控件
            if (v == null && root != null) {
                v = id != 0 ? find(root, id, nth) : withText(root, idName);
            }
        }
        if (v == null) {
            throw new IllegalStateException("no view " + idName + " on " + activity().getClass().getSimpleName());
        }
        return v;
    }

    private static View find(View v, int id, int[] nth) {
        if (v.getId() == id && --nth[0] == 0) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), id, nth);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Pulls the list down to refresh it, or with more, up at its end to load the next page. */
    public Phone pull(String idName, boolean more) {
        RefreshLayout l = (RefreshLayout) view(idName);
        if (more) {
            l.autoLoadMore();
        } else {
            l.autoRefresh();
        }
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
        for (View c = v; c.getParent() instanceof View && (c != v || !press(v)); c = (View) c.getParent()) {
            if (c.getParent() instanceof AdapterView) {
                // 列表的一行
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int p = list.getPositionForView(c);
                list.performItemClick(c, p, list.getItemIdAtPosition(p));
                break;
            }
            if (((View) c.getParent()).performClick()) {
                break;
            }
        }
        settle();
        return this;
    }

    private static boolean press(View v) {
        return v.performClick() || v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0
                && press(((ViewGroup) v).getChildAt(0));
    }

    private static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Holds a finger on the view (long press). */
    public Phone hold(String idName) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 或者它所在的那一行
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

    public Phone type(String idName, String text) {
        View v = view(idName);
        if (v instanceof DatePicker) {
            // 日期选择器：yyyy-M-d
            String[] d = text.split("-");
            ((DatePicker) v).updateDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]));
        } else if (v instanceof RatingBar) {
            ((RatingBar) v).setRating(Float.parseFloat(text));
        } else if (v instanceof Spinner) {
            // a person picks the entry with that text
            for (int i = 0; i < ((Spinner) v).getCount(); i++) {
                if (text.equals(String.valueOf(((Spinner) v).getItemAtPosition(i)))) {
                    ((Spinner) v).setSelection(i);
                }
            }
        } else {
            ((EditText) v).setText(text);
        }
        settle();
        return this;
    }

    public Phone back() {
        activity().onBackPressed();
        settle();
        return this;
    }

    /**
     * Holds a controller's NFC tag (an IsoDep tag; its answers come from the IsoDep shadow, see
     * backend.Controller) to the phone: NFC delivers it to the activity that asked for tags in
     * the foreground, as Android's NFC dispatch does.
     */
    public Phone tag() {
        Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ClassParameter.from(byte[].class, new byte[]{1, 2, 3, 4}),
                ClassParameter.from(int[].class, new int[]{3}), // TagTechnology.ISO_DEP
                ClassParameter.from(Bundle[].class, new Bundle[]{new Bundle()}),
                ClassParameter.from(long.class, 1L));
        try {
            shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).getIntent().send(activity(), 0,
                    new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        } catch (PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
        settle();
        return this;
    }

    /** Opens a link of the app (suponline://…) from a browser or another app. */
    public Phone link(String uri) {
        open(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE));
        settle();
        return this;
    }

    /**
     * WeChat answers the sign-in request the app sent it (the latest intent that left the app):
     * the user agrees and WeChat hands the app's WXEntryActivity a code, or with no code refuses.
     */
    public Phone wechat(String code) {
        if (left == null || left.getComponent() == null || !WECHAT.equals(left.getComponent().getPackageName())) {
            throw new IllegalStateException("the app sent WeChat no request");
        }
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = code == null ? BaseResp.ErrCode.ERR_AUTH_DENIED : BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = left.getStringExtra("_wxapi_sendauth_req_state");
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // WeChat's message envelope: its token key, and a checksum of content, SDK version and sender
        String content = "weixin://sendresp?appid=" + Uri.parse(left.getStringExtra("_mmessage_content")).getQueryParameter("appid");
        int sdk = left.getIntExtra("_mmessage_sdkVersion", 0);
        String sum = "";
        try {
            for (byte b : MessageDigest.getInstance("MD5").digest((content + sdk + WECHAT + "mMcShCsTr").substring(1, 9).getBytes())) {
                sum += String.format("%02x", b);
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        String app = left.getStringExtra("_mmessage_appPackage");
        open(new Intent().setClassName(app, app + ".wxapi.WXEntryActivity").putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk).putExtra("_mmessage_appPackage", WECHAT)
                .putExtra("_mmessage_checksum", sum.getBytes()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        settle();
        return this;
    }

    /** Taps a push notification: the push service opens the app's click target with its type and param. */
    public Phone push(String type, String param) {
        open(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.vallator.suponline.HandheldVallator.ui.activity.PushMessageDispatchActivity")
                .putExtra("type", type).putExtra("param", param).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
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
            collect(popup(), sb);
        }
        return sb.toString();
    }

    /** The current screen's showing popup window content, or null. */
    private View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() && p.getContentView().getContext() == activity() ? p.getContentView() : null;
    }

    private void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof WebView && shadowOf((WebView) v).getLastLoadedUrl() != null) {
            // the page's text, or for a page of elsewhere its address
            PageWebView page = Shadow.extract(v);
            sb.append(idName(v.getId())).append(": [网页] ").append(page.page != null ? page.page : page.getLastLoadedUrl()).append('\n');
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
                // 对话框的底色（窗口背景不在截图里）
                canvas.clipRect(0, 0, d.getWidth(), d.getHeight());
                canvas.drawColor(android.graphics.Color.WHITE);
                d.draw(canvas);
            }
            if (popup() != null) {
                View p = popup().getRootView();
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) p.getLayoutParams();
                Canvas canvas = new Canvas(bitmap);
                // a drop-down with no room below its anchor is moved up onto the screen
                canvas.translate(lp.x, Math.min(lp.y, h - p.getHeight()));
                p.draw(canvas);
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
