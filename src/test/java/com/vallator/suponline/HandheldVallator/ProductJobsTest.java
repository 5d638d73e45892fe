/*
 * Robolectric tests drive the product lookup screens through a Phone helper that logs in, taps and
 * types into views by id name, and reads back the current activity, visible texts and toasts. Each
 * test logs in, taps the fixing button, enters a product code by typing or by picking a gallery
 * picture, and checks which activity opens and what it shows. One test also reads the stored
 * feedback back from backend.Backend.
 */
package com.vallator.suponline.HandheldVallator;

import android.view.View;

import com.vallator.suponline.HandheldVallator.loadweb.PdfWebActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.DisplayMessageRxActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.ExceptMessageActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.NotFindProductActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.QRCodeDocumentActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.QRresultActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.fixed.NewFixedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Product jobs: scan or type a product code, its documents by code, product not found. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {

    /**
     * Opens manual entry, fills the code field and submits, then returns the same phone so that
     * further calls can chain on it.
     */
    private static Phone typeCode(Phone phone, String code) {
        return phone.tap("hand_input_qrcode").type("input_qrcode", code).tap("hand_input_button");
    }

    @Test
    public void typedCodeShowsProjectFieldsAndExceptionThenRepair() {
        // Submitting with the field still empty comes first, so the inline error can be checked
        // before any code is typed.
        Phone phone = Phone.login("staff", "123456").tap("fixing_button").tap("hand_input_qrcode").tap("hand_input_button");
        assertEquals(View.VISIBLE, phone.view("qrcode_input_error").getVisibility());
        // The code is typed in lower case, yet the result lists VA2024002, so the lookup
        // upper-cases the input.
        phone.type("input_qrcode", "va2024002").tap("hand_input_button");
        assertEquals(QRresultActivity.class, phone.activity().getClass());
        assertTrue(phone.texts(), phone.texts().contains("product_code: VA2024002") && phone.texts().contains("project_name: 华东水厂改造项目"));
        phone.tap("exception_banner");
        assertEquals(ExceptMessageActivity.class, phone.activity().getClass());
        assertTrue(phone.texts(), phone.texts().contains("该产品已超出保修期"));
        // Back returns from the exception screen to the result screen, and its repair button opens
        // the repair form for this account.
        phone.back().tap("QRresult_button");
        assertEquals(NewFixedActivity.class, phone.activity().getClass());
    }

    @Test
    public void unknownCodeOffersFeedbackCarryingTheCode() {
        // The code is again typed in lower case, and both the not-found screen and the feedback
        // text carry it as XX0000.
        Phone phone = typeCode(Phone.login("demo", "123456").tap("fixing_button"), "xx0000");
        assertEquals(NotFindProductActivity.class, phone.activity().getClass());
        assertTrue(phone.texts(), phone.texts().contains("not_find_code: XX0000"));
        phone.tap("not_find_feedback_button").type("feedback_describe", "扫不到产品").tap("feedback_button");
        // Reads index 0, so this feedback must be the first one the backend stored.
        String text = String.valueOf(backend.Backend.start().feedbacks().get(0).get("Text"));
        assertTrue(text, text.startsWith("物品识别码：XX0000") && text.contains("扫不到产品"));
    }

    @Test
    public void decodedPictureShowsProductButGuestMayNotRepair() {
        // The guest account reaches the same result screen as the other accounts, but it is
        // refused at the repair step.
        Phone phone = Phone.login("guest", "123456").tap("fixing_button").tap("choose_qrcde_from_gallery");
        phone.pick(new File("src/test/resources/qr_VA2024001.png"));
        assertEquals(QRresultActivity.class, phone.activity().getClass());
        assertTrue(phone.texts(), phone.texts().contains("product_name: 控制器主机") && phone.texts().contains("contract_num: HT-2024-0101"));
        phone.tap("QRresult_button");
        // After the refusal the app shows the home activity instead of the repair form.
        assertEquals("当前账号没有报修权限", phone.toast());
        assertEquals(DisplayMessageRxActivity.class, phone.activity().getClass());
    }

    @Test
    public void documentsByCodeOpenExactlyOrAsList() {
        // Ticking app_qrcode_wd_cb before entry makes the lookup return documents for the code,
        // not product fields.
        Phone phone = typeCode(Phone.login("demo", "123456").tap("fixing_button").tap("app_qrcode_wd_cb"), "VA2024003");
        assertEquals(QRCodeDocumentActivity.class, phone.activity().getClass());
        assertTrue(phone.texts(), phone.texts().contains("VA 系列选型指南"));
        // A long click asks whether to download; the dialog is dismissed so that a plain tap can
        // be tested next.
        phone.view("document_list_cl").performLongClick();
        assertTrue(phone.texts(), phone.texts().contains("是否下载该文档？"));
        ShadowDialog.getLatestDialog().dismiss();
        phone.tap("document_list_cl");
        // The opened activity carries the chosen document's id in its url extra, id 5 here.
        assertTrue(phone.activity().getIntent().getStringExtra("url").contains("helppdf?id=5&"));
        phone.back().back();
        // The checkbox is not tapped again, and VA2024001 opens a single document directly instead
        // of a list.
        typeCode(phone.tap("fixing_button"), "VA2024001");
        assertEquals(PdfWebActivity.class, phone.activity().getClass());
        assertTrue(phone.activity().getIntent().getStringExtra("url").contains("helppdf?id=2&"));
    }
}
