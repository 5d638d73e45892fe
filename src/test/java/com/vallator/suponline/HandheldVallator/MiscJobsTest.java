/*
 * Covers training and web pages, app links, the forced update, push messages and legacy order
 * screens, which are reached only through phone.open. Several tests change shared state: the
 * CookieManager, a system property, the activity manager's task list, and phone.left. phone.left
 * is cleared before an action and checked to be still null after it. The card helper chains a
 * gallery scan with a fault description and is used twice by the draft test. Lists from
 * backend.Backend.start() are read afterwards to check what the app sent.
 */
package com.vallator.suponline.HandheldVallator;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ListView;

import com.vallator.suponline.HandheldVallator.loadweb.EduWebActivity;
import com.vallator.suponline.HandheldVallator.loadweb.WebActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.AddFixingActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.AdvertActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.AllFixOrderActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.BibleActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.DisplayMessageRxActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.ExceptMessageActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.FeedbackRxActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.FixedDetailsActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.GeneralDescribeActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.ProblemDescriptionActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.SubmitExpressSuccessActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.SubmitOrderSuccessActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.UploadSuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;

import per.guojun.mulitipushmodule.emui.HuaweiPushRevicer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 17-20 and 34: training and web pages, app link, app update, push, legacy order screens. */
@RunWith(RobolectricTestRunner.class)
public class MiscJobsTest {

    /**
     * Base address of the training portal as served by the local backend. Loaded addresses are
     * compared against it and its subpaths.
     */
    private static final String EDU = "http://127.0.0.1:18080/edu-portal.example/";

    /**
     * Every web screen in these tests uses the use_guide_web_view id, so one lookup serves the
     * training, guide and push pages.
     */
    private static WebView web(Phone phone) {
        return (WebView) phone.view("use_guide_web_view");
    }

    @Test
    public void trainingOpensTheEduPortalWithTheUsersToken() throws Exception {
        Phone phone = Phone.login("demo", "123456").tap("train");
        assertEquals(EduWebActivity.class, phone.activity().getClass());
        // The token header sent with the first load must equal the value in the vallator_sso
        // cookie set for the portal address.
        assertEquals(EDU, shadowOf(web(phone)).getLastLoadedUrl());
        String token = shadowOf(web(phone)).getLastAdditionalHttpHeaders().get("token");
        assertTrue(CookieManager.getInstance().getCookie(EDU).contains("vallator_sso=" + token));
        // Fetches the portal over a real connection. The \A delimiter makes Scanner return the
        // whole body as one token.
        assertTrue(new Scanner(new URL(EDU).openStream(), "UTF-8").useDelimiter("\\A").next().contains("在线培训"));
        // show_cou_list and the first title row each load a subpath of the same base address.
        phone.back().tap("show_cou_list");
        assertEquals(EDU + "front/showcoulist", shadowOf(web(phone)).getLastLoadedUrl());
        phone.back().tap("front_page_rv_item_title");
        assertEquals(EDU + "course1.html", shadowOf(web(phone)).getLastLoadedUrl());
    }

    @Test
    public void appLinkOpensItsPageAndAFailedPageShowsTheErrorPage() {
        // Uri.encode keeps the page address's own slashes and colon inside the url query value.
        Phone phone = Phone.login("demo", "123456").link("suponline://com.vallator.suponline?url=" + Uri.encode(EDU));
        assertEquals(EduWebActivity.class, phone.activity().getClass());
        phone.back().link("suponline://com.vallator.suponline?url=" + Uri.encode("http://127.0.0.1:18080/guide/user.html"));
        assertEquals(WebActivity.class, phone.activity().getClass());
        WebView web = web(phone);
        // Simulates a failed load by calling the client's onReceivedError directly with hand-made
        // request and error objects. isForMainFrame is true, so the whole page counts as failed.
        shadowOf(web).getWebViewClient().onReceivedError(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://127.0.0.1:18080/guide/user.html"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        }, new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
        });
        // The client answers the failure by loading error.html from the app's assets.
        assertEquals("file:///android_asset/error.html", shadowOf(web).getLastLoadedUrl());
        // a link without a page just shows the app
        assertEquals(DisplayMessageRxActivity.class, phone.link("suponline://com.vallator.suponline/open").waitSeconds(4).activity().getClass());
    }

    @Test
    public void tooOldVersionMustUpdateAndOkDownloadsTheApk() throws Exception {
        Phone phone = Phone.launch();
        // The new version is published after launch, so the check that follows login sees latest
        // 2.0.0 and minimum 1.5.0. The dialog then shows 当前版本过低.
        backend.Backend.start().setVersion("2.0.0", "1.5.0");
        phone.type("login_account", "demo").type("login_password", "123456").tap("login_button");
        phone.waitSeconds(4);
        assertTrue(phone.texts(), phone.texts().contains("当前版本过低"));
        // phone.left is cleared just before the positive button, so the check at the end covers
        // only what the download step does.
        phone.left = null;
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.waitSeconds(2);
        File apk = new File(Environment.getExternalStorageDirectory(), "download/移动助手.apk");
        URL served = new URL("http://127.0.0.1:18080/download/suponline.apk");
        // The saved apk must have the same length the local server reports for the served file.
        assertTrue(apk.exists() && apk.length() == served.openConnection().getContentLengthLong());
        // the made file is not this app signed by its maker: the code does not install it
        assertNull(phone.left);
    }

    @Test
    public void pushTokenIsPostedAndTappedMessagesOpenTheirPages() {
        // Overriding this system property puts the app on the EMUI push path, which the stored
        // Push_type EMUI confirms.
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_9.1.0"); // 华为手机
        Phone phone = Phone.login("demo", "123456");
        // HMS hands the app its push token through the app's PushReceiver
        new HuaweiPushRevicer().onToken(RuntimeEnvironment.getApplication(), "hms-demo-token", new android.os.Bundle());
        phone.waitSeconds(3);
        Map<String, Object> demo = backend.Backend.start().users().get(0);
        assertEquals("hms-demo-token", demo.get("Push_token"));
        assertEquals("EMUI", demo.get("Push_type"));
        // Each push type opens its own screen: appeal opens the order details, and reply opens the
        // feedback thread with that number.
        phone.push("appeal", "S20240001");
        assertEquals(FixedDetailsActivity.class, phone.activity().getClass());
        assertTrue(phone.texts(), phone.texts().contains("S20240001"));
        phone.push("reply", "FB1002");
        assertEquals(FeedbackRxActivity.class, phone.activity().getClass());
        assertTrue(phone.texts(), phone.texts().contains("希望增加报警推送"));
        // 反馈页在前台时同类推送不另开页面，分发页也不留在它上面
        ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
        front.topActivity = front.baseActivity = phone.activity().getComponentName();
        ShadowActivityManager tasks = shadowOf((ActivityManager) phone.activity().getSystemService(Context.ACTIVITY_SERVICE));
        tasks.setTasks(Collections.singletonList(front));
        phone.push("reply", "FB1001");
        assertEquals(FeedbackRxActivity.class, phone.activity().getClass());
        // The task list is emptied again, so the url push is handled with nothing reported in
        // front.
        tasks.setTasks(new ArrayList<>());
        phone.push("url", "http://127.0.0.1:18080/guide/fixed.html");
        assertEquals(WebActivity.class, phone.activity().getClass());
        assertEquals("http://127.0.0.1:18080/guide/fixed.html", shadowOf(web(phone)).getLastLoadedUrl());
        // 翻转屏幕后页面还在；返回键先在网页里后退；不认识的推送类型留在应用里
        WebActivity turned = Robolectric.buildActivity(WebActivity.class, phone.activity().getIntent()).setup().recreate().get();
        assertEquals("http://127.0.0.1:18080/guide/fixed.html", shadowOf((WebView) turned.findViewById(R.id.use_guide_web_view)).getLastLoadedUrl());
        // With canGoBack set to true, back stays in WebActivity and calls goBack exactly once.
        shadowOf(web(phone)).setCanGoBack(true);
        assertEquals(WebActivity.class, phone.back().activity().getClass());
        assertEquals(1, shadowOf(web(phone)).getGoBackInvocations());
        phone.left = null;
        phone.push("notice", "N1");
        assertNull(phone.left);
    }

    @Test
    public void legacyOrderListOpensAnOrderThatCanBeRepealed() {
        Phone phone = Phone.login("demo", "123456");
        // nothing in the app opens the legacy list; the push opens its details (see above);
        // the list polls every 500 ms until the orders have come back
        phone.open(AllFixOrderActivity.class).waitSeconds(1);
        ListView list = (ListView) phone.view("list_order");
        int row = 0;
        // Searches the rows by order number rather than a fixed index.
        while (!list.getAdapter().getItem(row).toString().contains("S20240001")) {
            row++;
        }
        // performItemClick with row as both position and id fires the list's item click. settle
        // lets the details screen open.
        list.performItemClick(list.getChildAt(row), row, row);
        phone.settle();
        assertEquals(FixedDetailsActivity.class, phone.activity().getClass());
        assertTrue(phone.texts(), phone.texts().contains("S20240001"));
        phone.tap("delete_fixed");
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.settle();
        assertEquals("撤销成功", phone.toast());
        assertEquals(AllFixOrderActivity.class, phone.activity().getClass());
        // After the repeal the app is back on the list, and the backend's orders no longer mention
        // the number.
        assertFalse(backend.Backend.start().orders().toString().contains("S20240001"));
    }

    @Test
    public void screensNothingReachesOpenWithTheirLayouts() {
        Phone phone = Phone.login("demo", "123456");
        // Each screen is opened in turn on top of the home screen and must show some text. The
        // class name is the failure message.
        for (Class<? extends Activity> c : new Class[]{AdvertActivity.class, BibleActivity.class,
                UploadSuccessActivity.class, ExceptMessageActivity.class, SubmitExpressSuccessActivity.class,
                AddFixingActivity.class, GeneralDescribeActivity.class, ProblemDescriptionActivity.class}) {
            phone.open(c);
            assertEquals(c, phone.activity().getClass());
            assertFalse(c.getSimpleName(), phone.texts().isEmpty());
        }
    }

    /** Scans a card from a picture, then describes its fault with that picture. */
    private static Phone card(Phone phone, String code, String problem) throws Exception {
        // The picture is copied under external storage as CODE.png from test resources. Files.copy
        // fails if the target already exists, so each code can be used once per run.
        File pic = new File(Environment.getExternalStorageDirectory(), code + ".png");
        java.nio.file.Files.copy(new File("src/test/resources/qr_" + code + ".png").toPath(), pic.toPath());
        // the scan's result screen now goes on to NewFixedActivity: nothing opens the legacy description
        phone.tap("choose_qrcde_from_gallery").pick(pic).open(ProblemDescriptionActivity.class);
        // The same picture is attached to the description through add_img_vid_one. The helper
        // returns the Phone on whatever screen upload_problem_describe leads to.
        return phone.type("problem_description", problem).tap("add_img_vid_one").pick(pic).tap("upload_problem_describe");
    }

    @Test
    public void legacyDraftIsContinuedAndSubmitted() throws Exception {
        // the described card is kept as a draft; the legacy list (see above) shows it
        Phone phone = card(Phone.login("demo", "123456").tap("fixing_button"), "VA2024002", "指示灯不亮").back()
                .open(AllFixOrderActivity.class).waitSeconds(1).tap("goto_edit").tap("button1");
        // goto_edit on the draft row and then button1 continue the draft, which lands on
        // AddFixingActivity.
        assertEquals(AddFixingActivity.class, phone.activity().getClass());
        // A second card is added through add_fixing. Submitting without an overall description is
        // refused with the 请输入问题总体描述 prompt.
        card(phone.tap("add_fixing"), "VA2024001", "通讯中断").tap("add_fixing_OK").tap("submit_order");
        assertTrue(phone.texts(), phone.texts().contains("请输入问题总体描述"));
        phone.type("general_describe", "两台设备故障").tap("submit_order");
        assertEquals(SubmitOrderSuccessActivity.class, phone.activity().getClass());
        // The new order is read as the first stored one. Printed as text, Devices must list both
        // cards with Num 1, an empty Fatherid and their descriptions, and Enclosures holds two
        // entries.
        Map<String, Object> o = backend.Backend.start().orders().get(0);
        assertEquals("两台设备故障", o.get("Total_description"));
        String dev = o.get("Devices").toString();
        assertTrue(dev, dev.contains("VA2024002, Num=1, Fatherid=, Describe=指示灯不亮") && dev.contains("VA2024001, Num=1, Fatherid=, Describe=通讯中断"));
        assertEquals(2, ((java.util.List<?>) o.get("Enclosures")).size());
        // In the reopened list the submitted draft no longer offers 继续编辑.
        phone.open(AllFixOrderActivity.class).waitSeconds(1);
        assertFalse(phone.texts().contains("继续编辑"));
        // 最新的单列在最前
        String first = ((ListView) phone.view("list_order")).getAdapter().getItem(0).toString();
        // substring(3) drops the first three characters of Service_no, and the first row must
        // contain the rest.
        assertTrue(first, first.contains(String.valueOf(o.get("Service_no")).substring(3)));
    }
}
