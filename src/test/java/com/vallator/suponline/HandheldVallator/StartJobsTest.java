/*
 * Robolectric tests cover start-up: a fresh launch shows login, and a saved login goes straight to
 * the home screen with its carousel and current orders. A version check runs after login and shows
 * an update dialog when the fake backend reports a newer version. The back key asks before
 * quitting. Dialog checks read ShadowDialog's latest dialog, so a reset is needed before any later
 * check for no dialog.
 */
package com.vallator.suponline.HandheldVallator;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.vallator.suponline.HandheldVallator.ui.activity.DisplayMessageRxActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of the start: log in, auto-login, home dashboard, version check, quit. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Test
    public void loginWithWrongThenRightPasswordReachesHome() {
        // With no saved login, launch starts at LoginActivity.
        Phone phone = Phone.launch();
        assertEquals(LoginActivity.class, phone.activity().getClass());
        // A wrong password keeps the login screen and shows a toast that starts with the failure
        // text.
        phone.type("login_account", "13800000000").type("login_password", "wrong1").tap("login_button");
        assertEquals(LoginActivity.class, phone.activity().getClass());
        assertTrue(phone.toast(), phone.toast().startsWith("登录失败"));
        phone.type("login_password", "123456").tap("login_button");
        // Waiting lets the switch to the home activity happen after a successful login.
        phone.waitSeconds(4);
        assertEquals(DisplayMessageRxActivity.class, phone.activity().getClass());
    }

    @Test
    public void savedLoginStartsStraightAtHomeWithCarouselAndOrdersInProgress() {
        // This login stores the session, so the next launch skips the login screen.
        Phone.login("demo", "123456");
        Phone again = Phone.launch();
        again.waitSeconds(1);
        assertEquals(DisplayMessageRxActivity.class, again.activity().getClass());
        String texts = again.texts();
        // The order number with its status and the carousel title show that both home lists have
        // loaded.
        assertTrue(texts, texts.contains("S20240003") && texts.contains("等待付款"));
        assertTrue(texts, texts.contains("控制器入门"));
        again.tap("banner_image_group");
        assertEquals(com.vallator.suponline.HandheldVallator.loadweb.WebActivity.class, again.activity().getClass());
    }

    @Test
    public void newerVersionOnServerAsksToUpdateAndSameVersionDoesNot() {
        Phone phone = Phone.launch();
        // The version is set after launch but before login, so the check that runs after login
        // sees it.
        backend.Backend.start().setVersion("1.2.0", "1.0.0");
        phone.type("login_account", "demo").type("login_password", "123456").tap("login_button");
        phone.waitSeconds(4);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(phone.texts(), dialog.isShowing() && phone.texts().contains("发现新版本"));
        dialog.dismiss();
        // Reset clears the dismissed dialog, so the null check applies only to the relaunch.
        ShadowDialog.reset();
        Phone.launch().waitSeconds(1);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backAsksBeforeQuittingAndQuitGoesHome() {
        Phone phone = Phone.login("demo", "123456");
        phone.back();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button cancels quitting and leaves the home activity open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(DisplayMessageRxActivity.class, phone.activity().getClass());
        phone.back();
        // Kept so that finally can put it back and later tests in the same JVM run as before.
        SecurityManager before = System.getSecurityManager();
        // checkExit throws, so System.exit from the quit path raises SecurityException instead of
        // ending the test JVM; the empty checkPermission lets every other call through.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling runs the work posted to the main looper, where the exit may be reached.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        } catch (SecurityException expected) {
            // System.exit ends the process on a phone
        } finally {
            System.setSecurityManager(before);
        }
        // Quitting also starts an intent with the home category, checked once the exit has been
        // caught.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(home), home.hasCategory(Intent.CATEGORY_HOME));
    }
}
