/*
 * Drives account flows end to end under Robolectric. Each test starts the app through the Phone
 * helper, taps and types by view id or visible text, and then checks the current Activity, the
 * toast, the visible texts and the user state held by backend.Backend. The static helpers read
 * that backend's user maps and last SMS codes, as well as the app's login_message preferences, so
 * the assertions compare what the screen did with what was stored. The seeded accounts demo, bound
 * and newbie share the password 123456, and tests that need a wrong SMS code append one digit to
 * the real one.
 */
package com.vallator.suponline.HandheldVallator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.vallator.suponline.HandheldVallator.loadweb.WebActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.DisplayMessageRxActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.FindPasswordSuccessActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.LoginActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.ModifyMachineCodeSuccessActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.OperateSuccessActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.RegisterSubmitActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.UserProtocolActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.face.FaceLoginActivity;
import com.vallator.suponline.HandheldVallator.wxapi.WXRegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs: register, passwords, device, WeChat, face, profile, settings, support, permission. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Returns the first map from users() whose User_name matches. Tests put() into it and expect
     * the app to see the change. An unknown name gives null, so a chained get() fails with
     * NullPointerException rather than an assertion message.
     */
    private static Map<String, Object> user(String name) {
        for (Map<String, Object> u : backend.Backend.start().users()) {
            if (name.equals(u.get("User_name"))) return u;
        }
        return null;
    }

    /**
     * Returns the newest code the backend recorded for that phone or account, so the request step
     * in the flow must run first.
     */
    private static String sms(String phone) {
        return backend.Backend.start().lastSmsCode(phone);
    }

    /**
     * Only VISIBLE counts as shown, so INVISIBLE and GONE both read as hidden.
     */
    private static boolean shown(Phone phone, String id) {
        return phone.view(id).getVisibility() == View.VISIBLE;
    }

    /**
     * This is the app's saved-login store, read directly to check tokens and phone values written
     * after login.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("login_message", Context.MODE_PRIVATE);
    }

    /**
     * Writes the given text as the file's bytes in the app cache. The face test treats identical
     * content as the same face and different content as a different one.
     */
    private static File picture(String name, String content) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), content.getBytes());
        return f;
    }

    /**
     * Logs in with the shared seed password, then taps the tab that opens the profile screen.
     */
    private static Phone profile(String name) {
        return Phone.login(name, "123456").tap("personal_center");
    }

    @Test
    public void registerWithWrongThenRightSmsCodeAndLogIn() {
        // Types a code with one extra digit, fills both password fields, taps the policy consent
        // and opens the policy page.
        Phone phone = Phone.launch().tap("login_register").type("input_register_phone", "13512345678")
                .tap("register1_get_verify_code").type("verify_register_ph", sms("13512345678") + "0")
                .type("input_register_password", "abc123").type("input_register_password_again", "abc123")
                .tap("see_privacy_policy").tap("privacy_policy_text");
        // The policy page receives its title through an Intent extra.
        assertEquals("隐私政策", phone.activity().getIntent().getStringExtra("title"));
        // 看隐私政策时倒计时照走，回来后可以重新获取验证码
        phone.back().waitSeconds(61);
        // After the wait, the resend button must show its idle label again.
        assertTrue(phone.texts(), phone.texts().contains("register1_get_verify_code: 获取验证码"));
        phone.tap("register1_next_step");
        // The wrong code keeps the user on this screen with the inline error shown.
        assertTrue(shown(phone, "verify_error"));
        phone.type("verify_register_ph", sms("13512345678")).tap("register1_next_step");
        assertEquals(RegisterSubmitActivity.class, phone.activity().getClass());
        // The wait gives the delayed move to the home screen time to run.
        phone.tap("register_submit_return").waitSeconds(4);
        assertEquals(DisplayMessageRxActivity.class, phone.activity().getClass());
        // The registered phone number becomes the User_name, and the backend holds the password as
        // typed.
        assertEquals("abc123", user("13512345678").get("Password"));
    }

    @Test
    public void forgottenPasswordIsResetBySmsCode() {
        // Tapping Next with an empty account field must show its inline error.
        Phone phone = Phone.launch().tap("login_forget_password").tap("account_input_next");
        assertTrue(shown(phone, "not_input_account_error"));
        phone.type("account_input", "demo").tap("account_input_next");
        // The account's phone is shown masked, keeping only the first three and last four digits.
        assertTrue(phone.texts(), phone.texts().contains("138****0000"));
        phone.tap("get_verify_code").type("input_verify", sms("demo") + "0")
                .type("input_new_password", "newpw1").type("new_password_onesagain", "newpw1").tap("find_pwd");
        // A wrong code must produce both a toast and the inline error. Only the code field is
        // retyped afterwards.
        assertTrue(phone.toast(), phone.toast().contains("验证码错误") && shown(phone, "verify_code_error"));
        phone.type("input_verify", sms("demo")).tap("find_pwd");
        assertEquals(FindPasswordSuccessActivity.class, phone.activity().getClass());
        // Logging in with the new password proves the reset was stored.
        phone.tap("find_password_to_login").type("login_account", "demo").type("login_password", "newpw1")
                .tap("login_button").waitSeconds(4);
        assertEquals(DisplayMessageRxActivity.class, phone.activity().getClass());
    }

    @Test
    public void accountBoundToAnotherPhoneIsReboundBySmsCode() {
        // The account bound is seeded with a machine code that differs from this device's, so
        // password login is refused.
        Phone phone = Phone.launch().type("login_account", "bound").type("login_password", "123456").tap("login_button");
        assertEquals("登录失败：账号与本机不匹配", phone.toast());
        phone.tap("login_modify_machine_code").tap("modify_machine_code");
        // The rebind page shows the masked phone, and its code error view is already visible
        // before any input.
        assertTrue(phone.texts(), phone.texts().contains("135****0000") && shown(phone, "machine_verify_code_error"));
        phone.tap("machine_get_verify_code").type("machine_input_verify", sms("bound") + "0").tap("modify_machine_code");
        assertEquals("绑定本机失败：验证码错误", phone.toast());
        phone.type("machine_input_verify", sms("bound")).tap("modify_machine_code");
        assertEquals(ModifyMachineCodeSuccessActivity.class, phone.activity().getClass());
        // Success stores this device's machine code on the backend account.
        assertEquals("android10", user("bound").get("Machine_code"));
        phone.tap("machine_code_to_login").type("login_account", "bound").type("login_password", "123456")
                .tap("login_button").waitSeconds(4);
        assertEquals(DisplayMessageRxActivity.class, phone.activity().getClass());
        // Restarting goes straight to home, so the rebound login was saved.
        assertEquals(DisplayMessageRxActivity.class, Phone.restart().waitSeconds(4).activity().getClass());
    }

    @Test
    public void wechatLoginBindsPhoneThenLogsInByRefreshToken() {
        // A null authorization code from the third-party login must fail with a toast and leave
        // the user on the login screen.
        Phone phone = Phone.launch().tap("login_wechat").wechat(null);
        assertEquals("微信授权未成功，请重新登录", phone.toast());
        assertEquals(LoginActivity.class, phone.tap("login_wechat").activity().getClass());
        // A real code leads to the binding registration page.
        phone.wechat("wx-code");
        assertEquals(WXRegisterActivity.class, phone.activity().getClass());
        // The number entered belongs to the seeded demo user, so the binding attaches to that
        // account, as the refresh-token check below shows.
        phone.type("input_register_phone", "13800000000").tap("register1_get_verify_code")
                .type("verify_register_ph", sms("13800000000")).tap("register1_next_step");
        // Next is refused until the policy consent is tapped.
        assertEquals("您需要先同意隐私政策", phone.toast());
        phone.tap("see_privacy_policy").tap("register1_next_step");
        // If navigation did not happen, the toast text is printed as the failure message.
        assertEquals(phone.toast(), RegisterSubmitActivity.class, phone.activity().getClass());
        phone.tap("register_submit_return").waitSeconds(4);
        assertEquals(DisplayMessageRxActivity.class, phone.activity().getClass());
        // The refresh token saved on the device must equal the backend's token, and the restart
        // after it must reach home without a password.
        assertEquals(prefs().getString("wechat_refresh_token", ""), user("demo").get("Refresh_token"));
        assertEquals(DisplayMessageRxActivity.class, Phone.restart().waitSeconds(4).activity().getClass());
    }

    @Test
    public void faceRegisteredInProfileLogsInOnlyWithSamePicture() throws Exception {
        File face = picture("face.jpg", "my face");
        // Picking the file completes the camera step that registers the face.
        Phone phone = profile("demo").tap("personal_face_controller").tap("face_register_camera").pick(face);
        assertEquals("人脸信息录入成功", phone.toast());
        phone = Phone.restart();
        // Once a face is registered, a restart opens face login instead of password login.
        assertEquals(FaceLoginActivity.class, phone.activity().getClass());
        phone.pick(picture("other.jpg", "someone else"));
        // A picture with different content must be rejected with a toast that offers the password
        // route.
        assertEquals("人脸识别失败，请重试或使用密码登录", phone.toast());
        phone.tap("face_login_camera").pick(face);
        assertEquals(DisplayMessageRxActivity.class, phone.activity().getClass());
        // A successful face login stores the backend's current session token locally.
        assertEquals(user("demo").get("Token"), prefs().getString("token", ""));
    }

    @Test
    public void accountUnderReviewSupplementsCompanyAndContact() {
        // newbie is an account under review. button1 is the positive button of the dialog that
        // leads to the supplement form.
        Phone phone = Phone.login("newbie", "123456").tap("fixing_button").tap("button1").tap("register2_button");
        // Submitting the empty form flags the missing company name.
        assertTrue(shown(phone, "company_name_error"));
        phone.type("input_company_name", "新客户有限公司").type("input_contact_person", "赵六")
                .type("input_contact_email", "zhaoliu@example.com").tap("register2_button");
        // Saving returns to home and writes the company and contact name to the backend user.
        assertEquals(DisplayMessageRxActivity.class, phone.activity().getClass());
        assertEquals("新客户有限公司", user("newbie").get("Company"));
        assertEquals("赵六", user("newbie").get("Real_name"));
    }

    @Test
    public void profileShowsUserAndExpiredSessionGoesToLogin() {
        Phone phone = profile("demo");
        String texts = phone.texts();
        // The profile must show demo's seeded name, company, phone, email and referee.
        assertTrue(texts, texts.contains("张伟") && texts.contains("示例自动化有限公司") && texts.contains("13800000000")
                && texts.contains("zhangwei@example.com") && texts.contains("李经理"));
        // Replacing the backend token leaves the app's saved token stale, as happens after a login
        // elsewhere.
        user("demo").put("Token", "logged-in-elsewhere");
        phone.tap("system_set").back();
        // Going to settings and back is enough for the app to detect the stale session and return
        // to login.
        assertEquals(LoginActivity.class, phone.activity().getClass());
        assertTrue(phone.toast(), phone.toast().contains("登录已失效"));
    }

    @Test
    public void changePasswordNeedsTheOldOne() {
        // The first attempt uses a wrong old password.
        Phone phone = profile("demo").tap("personal_password_modify").type("initail_password", "wrong1")
                .type("new_password", "newpw1").type("onesmore_password", "newpw1").tap("modify_password_submit");
        assertEquals("修改密码失败：原密码错误", phone.toast());
        // Only the old password is retyped, and the new password fields keep their earlier values.
        phone.type("initail_password", "123456").tap("modify_password_submit");
        assertEquals(OperateSuccessActivity.class, phone.activity().getClass());
        phone.tap("operate_succ_ok");
        assertEquals(DisplayMessageRxActivity.class, phone.activity().getClass());
        // The backend now holds the new password.
        assertEquals("newpw1", user("demo").get("Password"));
    }

    @Test
    public void editEmailContactRefereeAndCompany() {
        // newbie's email is edited first, and a malformed address shows the inline error.
        Phone phone = profile("newbie").tap("email_modify").type("input_new_email", "not-a-mail").tap("modify_email_submit");
        assertTrue(shown(phone, "email_error"));
        // Each edit ends on the success page. Its OK button returns, and personal_center reopens
        // the profile for the next edit.
        phone.type("input_new_email", "new@example.com").tap("modify_email_submit").tap("operate_succ_ok")
                .tap("personal_center").tap("contact_person_modify").type("input_new_contact_person", "赵六")
                .tap("modify_contact_person_submit").tap("operate_succ_ok")
                .tap("personal_center").tap("personal_referee").type("input_new_referee", "李经理")
                .tap("modify_referee_submit").tap("operate_succ_ok")
                .tap("personal_center").tap("modify_company_container").type("input_new_company", "新客户有限公司")
                .tap("modify_company_submit").tap("operate_succ_ok").tap("personal_center");
        String texts = phone.texts();
        // All four edited values must appear on the final profile.
        assertTrue(texts, texts.contains("new@example.com") && texts.contains("赵六") && texts.contains("李经理")
                && texts.contains("新客户有限公司"));
    }

    @Test
    public void changeContactPhoneBySmsCode() {
        // A seven-digit number is rejected before a code is requested.
        Phone phone = profile("demo").tap("personal_tel_modify").type("input_new_phone", "1351234").tap("phone_get_verify_code");
        assertTrue(shown(phone, "new_phone_error"));
        phone.type("input_new_phone", "13512345678").tap("phone_get_verify_code")
                .type("phone_input_verify", sms("13512345678") + "0").tap("modify_phone_submit");
        // A wrong code fails with a toast and leaves the user on the form.
        assertEquals("修改手机号失败：验证码错误", phone.toast());
        phone.type("phone_input_verify", sms("13512345678")).tap("modify_phone_submit");
        assertEquals(OperateSuccessActivity.class, phone.activity().getClass());
        // The new number is written both to the backend user and to the saved login.
        assertEquals("13512345678", user("demo").get("Phone"));
        assertEquals("13512345678", prefs().getString("phone", ""));
    }

    @Test
    public void logoutAfterCancelOnceLeavesNoSavedLogin() {
        // The first logout dialog is cancelled with button2, and the second is confirmed with
        // button1.
        Phone phone = profile("demo").tap("system_set").tap("quit_login").tap("button2").tap("quit_login").tap("button1");
        assertEquals(LoginActivity.class, phone.activity().getClass());
        // A restart stays on login, so logout left no saved session.
        phone = Phone.restart();
        assertEquals(LoginActivity.class, phone.activity().getClass());
        // 先看过 demo 的绑定页，再用另一账号的手机号登录：进的是那个账号
        phone.type("login_account", "demo").tap("login_modify_machine_code").back();
        phone.type("login_account", "13900000000").type("login_password", "123456").tap("login_button").waitSeconds(4);
        assertTrue(phone.texts(), phone.tap("personal_center").texts().contains("王工"));
    }

    @Test
    public void settingsShowVersionProtocolAndUserGuide() {
        // Clearing the web cache from the version screen must leave the version label shown.
        Phone phone = profile("demo").tap("system_set").tap("version_message").tap("clear_web_view_cache");
        assertTrue(phone.texts(), phone.texts().contains("版本号："));
        phone.tap("user_service_protocol");
        // The service protocol opens its own screen.
        assertEquals(UserProtocolActivity.class, phone.activity().getClass());
        phone.back().tap("user_guide");
        assertEquals(WebActivity.class, phone.activity().getClass());
        // The user guide opens in the web screen, with its address passed in the url extra.
        assertEquals("http://127.0.0.1:18080/guide/user.html", phone.activity().getIntent().getStringExtra("url"));
    }

    @Test
    public void supportDialsAndShowsReceiveAddressAndAccount() {
        Phone phone = profile("demo").tap("system_support").tap("call_number");
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        assertEquals(Intent.ACTION_DIAL, phone.left.getAction());
        assertEquals("tel:400-000-0000", phone.left.getDataString());
        phone.tap("receive_address").tap("receive_account");
        String texts = phone.texts();
        // The receive address and account entries are opened and their texts checked.
        assertTrue(texts, texts.contains("上海市浦东新区示例路1号") && texts.contains("账号：6222000011112222"));
    }

    @Test
    public void permissionRefreshPicksUpApprovalWhileInFront() {
        Phone phone = profile("newbie");
        // Before approval, the company edit icon is shown for newbie.
        assertTrue(shown(phone, "modify_company_icon"));
        // The account is approved on the backend while the profile is open.
        user("newbie").put("Permission", 1);
        // Ten minutes of main-looper time lets any scheduled permission refresh run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        phone.settle();
        phone.tap("home").tap("personal_center");
        // After the refresh the icon must be GONE, not merely INVISIBLE.
        assertEquals(View.GONE, phone.view("modify_company_icon").getVisibility());
    }
}
