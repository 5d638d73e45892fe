/*
 * Walks the repair-order screens as the demo user: submitting a new order, drafts, the order list,
 * detail, shipping numbers, tracking, addresses, evaluation, invoice and payment. Each test starts
 * through Phone.login, which calls launch and so resets the in-process backend. Each then checks
 * both the screen and the orders or users the backend stored. Views are addressed by resource id,
 * and "#n" picks the nth view with that id in tree order.
 */
package com.vallator.suponline.HandheldVallator;

import android.view.View;
import android.widget.RatingBar;

import com.alipay.sdk.app.PayTask;
import com.vallator.suponline.HandheldVallator.loadweb.PdfWebActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.EvaluateSuccessActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.ExpressRxActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.ImagePreviewActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.InputExpressActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.QRcodeActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.SubmitOrderSuccessActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.SuccessActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.UploadInvoiceSuccessActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.VideoPlayActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.fixed.FixedListActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.fixed.NewFixedActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.fixed.WaitingForPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Repair orders: submit, drafts, my orders, detail, shipping number, tracking, addresses, evaluation, payment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // 地址列表三行都在屏上
public class OrdersJobsTest {

    /**
     * Logs in and opens the order list; most tests start here, so each begins from a freshly reset
     * backend.
     */
    private static Phone orders() {
        return Phone.login("demo", "123456").tap("order_button");
    }

    /**
     * Looks up an order by the number shown on screen; stored Service_no values carry a "VA "
     * prefix, so S20240001 matches "VA S20240001". Returns null when no order matches, which the
     * cancel test relies on.
     */
    private static Map<String, Object> order(String no) {
        for (Map<String, Object> o : backend.Backend.start().orders()) {
            if (("VA " + no).equals(o.get("Service_no"))) {
                return o;
            }
        }
        return null;
    }

    /**
     * Adds a device that is not scanned: it takes the second choice of the add popup, fills in a
     * type and a count of 2, and confirms. The caller must already have tapped the add row so that
     * the popup is showing.
     */
    private static Phone addOther(Phone phone, String name) {
        return phone.tap("customer_popup_window_tv2").type("input_type_of_items", name)
                .type("input_items_number", "2").tap("fixed_add_other_equipment_btn");
    }

    @Test
    public void submitOrderWithScannedCardOtherDevicePictureAndVideo() {
        // The submit tap comes before and after opening the privacy policy; with no device added,
        // the latest toast must ask for one.
        Phone phone = orders().tap("fixed_new_order_button").tap("see_privacy_policy").tap("fixed_new_order_button");
        assertEquals("请添加维修设备", phone.toast());
        addOther(phone.tap("fixed_new_problem_item_add_rl"), "电源线").type("fixed_new_problem_item_et", "通讯灯不亮")
                .tap("fixed_new_order_button");
        // A device typed in by hand is not enough: at least one card must come from a scanned
        // code.
        assertEquals("请至少扫描添加一个卡件", phone.toast());
        // The card is scanned by picking a QR image from the gallery instead of using the camera,
        // then the result is confirmed.
        phone.tap("fixed_new_problem_item_child_rv_add_item_layout_tv").tap("customer_popup_window_tv1")
                .tap("choose_qrcde_from_gallery").pick(new File("src/test/resources/qr_VA2024002.png")).tap("QRresult_button");
        // The same card gets a picture and a video through two pickers; card_image_view#2 is the
        // second image slot.
        phone.tap("card_image_view").pick(new File("src/test/resources/qr_VA2024002.png"))
                .tap("card_image_view#2").pick(new File("src/test/resources/fault.mp4"));
        // The scanned number must be shown, and the counter must read 2/8 after the two files were
        // picked.
        assertTrue(phone.texts(), phone.texts().contains(": VA2024002") && phone.texts().contains("2/8"));
        // Opening the policy text and coming back must keep the filled-in form, because the submit
        // after back still has to succeed.
        phone.tap("privacy_policy_text").back().tap("fixed_new_order_button");
        assertEquals(SubmitOrderSuccessActivity.class, phone.activity().getClass());
        Map<String, Object> o = backend.Backend.start().orders().get(0);
        assertEquals("通讯灯不亮", o.get("Total_description"));
        // Two devices: the scanned card and the one typed by hand.
        assertEquals(2, ((List<?>) o.get("Devices")).size());
        assertTrue(String.valueOf(o.get("Enclosures")), String.valueOf(o.get("Enclosures")).contains("Type=4"));
        phone.tap("look_order");
        // Dropping the two-letter prefix of "VA S…" leaves " S…"; with the trailing line break
        // this only matches a text line that ends in the number.
        assertTrue(phone.texts(), phone.texts().contains(String.valueOf(o.get("Service_no")).substring(2) + "\n"));
    }

    @Test
    public void draftIsSavedOnLeavingKeptAcrossRestartContinuedAndDeleted() {
        // Going back from a half-filled new order must save it as a draft and return to the list.
        Phone phone = addOther(orders().tap("fixed_new_order_button").tap("fixed_new_problem_item_add_rl"), "电源线").back();
        assertEquals(FixedListActivity.class, phone.activity().getClass());
        // 重新启动应用：草稿从文件读回
        phone = Phone.launch();
        // The clock is moved on so the start screen's timers run out before the list is opened.
        phone.waitSeconds(4);
        phone.tap("order_button").tap("goto_edit");
        // A device row shows its name and count separated by four spaces.
        assertTrue(phone.texts(), phone.texts().contains("电源线    2"));
        // Leaving again must save the new description into the draft that goto_edit reopens.
        phone.type("fixed_new_problem_item_et", "接着写").back().tap("goto_edit");
        assertTrue(phone.texts(), phone.texts().contains("fixed_new_problem_item_et: 接着写"));
        // Long-pressing the draft card offers deletion; button1 is the dialog's positive button.
        phone.back().hold("card_view").tap("button1");
        // With the draft deleted, the list no longer offers to continue editing.
        assertFalse(phone.texts(), phone.texts().contains("继续编辑"));
    }

    @Test
    public void myOrdersAreGroupedWithTheButtonOfTheirStatus() {
        String texts = orders().texts();
        // The seeded orders must appear in this order, in-progress ones each with the button that
        // fits its status and then the finished one; (?s) lets .* cross line breaks.
        assertTrue(texts, texts.matches("(?s).*进行中.* S20240001.*填写快递单号.* S20240002.*查看物流.* S20240003.*去付款.*"
                + " S20240004.*查看物流.*已完成.* S20240005.*"));
    }

    @Test
    public void detailShowsFilesReportAndCancelRemovesTheOrder() {
        // From the fourth row's detail, the first choice of the "other" popup must open the PDF
        // viewer.
        Phone phone = orders().tap("fixing_list_item_layout#4").tap("fixed_detail_other").tap("customer_popup_window_tv1");
        assertEquals(PdfWebActivity.class, phone.activity().getClass());
        // The first order's file thumbnails: the first opens an image preview, the second a video
        // player.
        phone.back().back().tap("fixing_list_item_layout#1").tap("fixing_detail_title_ll").tap("fixed_file_card_image_view#1");
        assertEquals(ImagePreviewActivity.class, phone.activity().getClass());
        phone.back().tap("fixed_file_card_image_view#2");
        assertEquals(VideoPlayActivity.class, phone.activity().getClass());
        // Cancelling and confirming in the popup must return to the list with the order gone there
        // and in the backend.
        phone.back().back().tap("fixed_detail_cancel").tap("customer_popup_window_tv1");
        assertEquals(FixedListActivity.class, phone.activity().getClass());
        assertFalse(phone.texts(), phone.texts().contains("S20240001"));
        assertNull(order("S20240001"));
    }

    @Test
    public void shippingNumberIsScannedAndSent() {
        // Submitting with no number typed must show the inline error view.
        Phone phone = orders().tap("list_btn#1").tap("submit_express_button");
        assertEquals(View.VISIBLE, phone.view("express_error").getVisibility());
        // The shipping number comes from a QR image picked through the scanner's gallery option,
        // and the scan lands back on the input screen.
        phone.tap("scan_express_button").tap("choose_qrcde_from_gallery").pick(new File("src/test/resources/qr_SF3000000001.png"));
        assertEquals(InputExpressActivity.class, phone.activity().getClass());
        phone.tap("submit_express_button");
        // The backend keeps the shipping number in the order's User_info field.
        assertEquals("SF3000000001", order("S20240001").get("User_info"));
        assertTrue(phone.texts(), phone.texts().contains("快递单号：SF3000000001"));
    }

    @Test
    public void shippingNumberScannedAfterOpeningTheCardScannerStaysAShippingNumber() {
        // The card scanner is opened and left first; the later scan from the shipping screen must
        // still be taken as a shipping number and land on InputExpressActivity.
        Phone phone = orders().tap("fixed_new_order_button").tap("fixed_new_problem_item_add_rl").tap("customer_popup_window_tv1");
        assertEquals(QRcodeActivity.class, phone.activity().getClass());
        phone.back().back().tap("list_btn#1").tap("scan_express_button").tap("choose_qrcde_from_gallery")
                .pick(new File("src/test/resources/qr_SF3000000001.png"));
        assertEquals(InputExpressActivity.class, phone.activity().getClass());
        assertTrue(phone.texts(), phone.texts().contains("SF3000000001"));
    }

    @Test
    public void returnShipmentIsTracked() {
        // The fourth row's button opens tracking for the return shipment, with its courier events.
        Phone phone = orders().tap("list_btn#4");
        assertEquals(ExpressRxActivity.class, phone.activity().getClass());
        assertTrue(phone.texts(), phone.texts().contains("SF2000000009") && phone.texts().contains("快件派送中"));
    }

    @Test
    public void addressesAreAddedEditedDeletedAndTheDefaultReturned() {
        // From the third order's payment screen, an address is added with an 11-digit number that
        // the app must reject as badly formed.
        Phone phone = orders().tap("list_btn#3").tap("user_info_rl").tap("action_right_button")
                .type("add_address_name", "李四").type("add_address_phone", "12345678901").type("add_address_address", "杭州市文三路1号")
                .tap("add_address_btn_save");
        assertEquals("手机号格式不正确", phone.toast());
        // After a valid number: edit the third address, make it the default, delete the second
        // with the dialog's confirm, then confirm the list; the chosen default must come back to
        // the payment screen.
        phone.type("add_address_phone", "13912345678").tap("add_address_btn_save")
                .tap("address_edit#3").type("add_address_address", "杭州市文三路2号").tap("add_address_btn_save")
                .tap("default_checked#3").tap("address_delete#2").tap("button1").tap("user_address_ok_button");
        assertEquals(WaitingForPayActivity.class, phone.activity().getClass());
        assertTrue(phone.texts(), phone.texts().contains("pay_user_address: 杭州市文三路2号"));
        String saved = String.valueOf(backend.Backend.start().users().get(0).get("Addresses"));
        // The deleted address must be gone from the stored user, and the new one must be stored as
        // the default.
        assertTrue(saved, !saved.contains("星湖街") && saved.contains("Default_flag=1, Name=李四"));
    }

    @Test
    public void repairedOrderIsEvaluated() {
        Phone phone = orders().tap("fixing_list_item_layout#4").tap("fixed_detail_evaluation");
        ((RatingBar) phone.view("rc_rate")).setRating(3);
        phone.type("user_evaluate", "维修及时").tap("app_evaluate_button");
        assertEquals(EvaluateSuccessActivity.class, phone.activity().getClass());
        // Evaluating moves the order to status 11.
        assertEquals(11L, ((Number) order("S20240004").get("Status")).longValue());
        assertEquals("评价：一般 维修及时", order("S20240004").get("Evaluation"));
    }

    @Test
    public void invoiceIsSavedAndReadBack() {
        // A bank name is saved on the invoice part of the payment screen, and reopening the same
        // screen must show it again.
        Phone phone = orders().tap("list_btn#3").type("waiting_for_pay_info_bank_content", "建设银行杭州分行").tap("pay_save_info");
        assertEquals(UploadInvoiceSuccessActivity.class, phone.activity().getClass());
        phone.back().tap("list_btn#3");
        assertTrue(phone.texts(), phone.texts().contains("waiting_for_pay_info_bank_content: 建设银行杭州分行"));
    }

    @Test
    public void emptyInvoiceTitleIsRefusedAndAnUnpaidAlipayStaysOnTheOrder() {
        // An empty invoice title must be refused before any payment starts.
        Phone phone = orders().tap("list_btn#3").type("waiting_for_pay_info_head_content", "").tap("pay_now");
        assertEquals("请补充发票信息", phone.toast());
        // With PayTask.sResult left null, the Alipay step does not end as paid and the app stays
        // on the payment screen.
        phone.type("waiting_for_pay_info_head_content", "示例自动化有限公司").tap("pay_now").tap("customer_popup_window_tv1");
        assertEquals(WaitingForPayActivity.class, phone.activity().getClass());
    }

    @Test
    public void paidAlipayReachesSuccess() {
        Map<String, String> paid = new HashMap<>();
        // resultStatus 9000 together with a Success message is the answer this test expects the
        // app to treat as paid.
        paid.put("resultStatus", "9000");
        paid.put("result", "{\"alipay_trade_app_pay_response\":{\"msg\":\"Success\"}}");
        // sResult is static, so it is set for this test only and cleared in finally; otherwise
        // later tests would see a paid answer.
        PayTask.sResult = paid;
        try {
            Phone phone = orders().tap("list_btn#3").tap("pay_now").tap("customer_popup_window_tv1");
            assertEquals(SuccessActivity.class, phone.activity().getClass());
            assertTrue(phone.texts(), phone.texts().contains("支付成功"));
        } finally {
            PayTask.sResult = null;
        }
    }
}
