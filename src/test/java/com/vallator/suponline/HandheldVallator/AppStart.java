package com.vallator.suponline.HandheldVallator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start: `mvn -q test -Dtest=AppStart [-Dsteps="..."]`. Starts the replacement backend,
 * launches the launcher activity and runs the steps a person would do, printing each screen and
 * saving its picture to target/screens/.
 * Steps, separated by ';': tap:ID · hold:ID (long press) · type:ID=TEXT · back · wait:SECONDS · pick:FILE ·
 * sms:PHONE@ID (types the last SMS code the backend sent to PHONE into ID) · tag (holds the
 * controller's NFC tag to the phone) · link:URI (opens an app link) · push:TYPE=PARAM (taps a
 * push notification) · version:LAST/MIN (the server publishes a new app version). type:ID=TEXT on a drop-down picks the entry with that text ·
 * ID#n is the n-th view with that id (rows of a list) · enter:ID (keyboard search key) · menu:ID (options menu item) · pull:ID / more:ID (pull the list
 * down to refresh / up to load more) · restart (the app
 * starts again, the backend keeps its state) · wechat:CODE (WeChat, asked by the app, answers with a
 * sign-in code; wechat alone: the user refuses) · open:.ui.activity.NAME (opens a screen nothing in the app opens).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = backend.Controller.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Phone phone = Phone.launch();
        phone.show("启动");
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
            String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
            switch (verb) {
                case "tap":
                    phone.tap(arg);
                    break;
                case "hold":
                    phone.hold(arg);
                    break;
                case "type":
                    phone.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
                    break;
                case "enter":
                    phone.enter(arg);
                    break;
                case "menu":
                    phone.menu(arg);
                    break;
                case "pull":
                case "more":
                    phone.pull(arg, verb.equals("more"));
                    break;
                case "back":
                    phone.back();
                    break;
                case "wait":
                    phone.waitSeconds(Integer.parseInt(arg));
                    break;
                case "pick":
                    phone.pick(new File(arg));
                    break;
                case "tag":
                    phone.tag();
                    break;
                case "link":
                    phone.link(arg);
                    break;
                case "push":
                    phone.push(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
                    break;
                case "version":
                    backend.Backend.start().setVersion(arg.split("/")[0], arg.split("/")[1]);
                    break;
                case "sms":
                    String[] p = arg.split("@");
                    phone.type(p[1], backend.Backend.start().lastSmsCode(p[0]));
                    break;
                case "wechat":
                    phone.wechat(arg.isEmpty() ? null : arg);
                    break;
                case "restart":
                    phone = Phone.restart();
                    break;
                case "open":
                    phone.open(Class.forName(RuntimeEnvironment.getApplication().getPackageName() + arg).asSubclass(android.app.Activity.class));
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + step);
            }
            phone.show(step);
        }
    }
}
