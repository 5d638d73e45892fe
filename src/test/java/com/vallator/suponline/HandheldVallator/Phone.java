package com.vallator.suponline.HandheldVallator;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone for runs and tests: launches the app's launcher activity, follows the activities it
 * starts as Android would (a small back stack), lets a person tap, type, go back and pick files,
 * and shows what is on the screen.
 */
public class Phone {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int screens = 0;
    public boolean print = true;
    /** The latest intent that left the app (dial, browser, home screen, installer …). */
    public Intent left;

    public static Phone launch() {
        backend.Backend.start().reset();
        // a new app process: no click has been filtered yet
        com.vallator.suponline.HandheldVallator.aspect.ClickFilterHook.ajc$inlineAccessFieldSet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$sLastclick(0L);
        // … and no screen of the last one listens on the event bus
        org.robolectric.util.ReflectionHelpers.setStaticField(per.guojun.basemodule.rxbus2.RxBus.class, "defaultInstance", null);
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

    /** The view with this id name; "name#2" is the second of several (rows of a list). */
    public View view(String idName) {
        int[] nth = {idName.contains("#") ? Integer.parseInt(idName.substring(idName.indexOf('#') + 1)) : 1};
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName.replaceAll("#.*", ""), "id",
                RuntimeEnvironment.getApplication().getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View v = popup() != null ? find(popup().getContentView(), id, nth) : null;
        if (v == null && dialog != null && dialog.isShowing()) {
            v = find(dialog.getWindow().getDecorView(), id, nth);
        }
        if (v == null) {
            v = find(activity().getWindow().getDecorView(), id, nth);
        }
        if (v == null) {
            throw new IllegalStateException("no view " + idName + " on " + activity().getClass().getSimpleName());
        }
        return v;
    }

    /** The popup window showing over the current screen, if any. */
    private PopupWindow popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() && p.getContentView().getContext() == activity() ? p : null;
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

    public Phone tap(String idName) {
        // a person takes a moment between taps (the app filters repeated taps)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View v = view(idName);
        // a finger on a view lands on whichever of it, its content or its row takes the tap
        if (!v.performClick() && !(v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0
                && ((ViewGroup) v).getChildAt(0).performClick()) && v.getParent() instanceof View) {
            ((View) v.getParent()).performClick();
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
            sb.append("[弹窗]\n");
            collect(popup().getContentView(), sb);
        }
        return sb.toString();
    }

    private void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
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
