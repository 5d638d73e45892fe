/*
 * Drives the after-sales appointment flows under Robolectric as the seeded demo user through the
 * Phone helper, and checks the results against the backend's appointment maps. The tests cover
 * booking, following an appointment, accepting or rejecting a quote, uploading payment proof and
 * evaluating the service. The statuses asserted on the backend are 0 after booking, -1 after
 * cancelling, 4 after accepting a quote, 5 after uploading payment proof and 10 after evaluation.
 */
package com.vallator.suponline.HandheldVallator;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.vallator.suponline.HandheldVallator.loadweb.PdfWebActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.DisplayMessageRxActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.EvaluateSuccessActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.SuccessActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.aftersales.AfterSalesOrderUploadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** After-sales appointment jobs: book, follow (detail, timeline, contract, cancel), quote, payment proof, evaluation. */
@RunWith(RobolectricTestRunner.class)
public class AfterSalesJobsTest {

    /**
     * Logs in as demo, opens the after-sales list and taps the row whose text carries this
     * appointment number.
     */
    private static Phone open(String no) {
        Phone phone = Phone.login("demo", "123456");
        phone.tap("after_sales_button").tap("预约单号：" + no);
        return phone;
    }

    /**
     * Looks up the backend appointment by Id, and an unknown id fails the test with that id as the
     * message.
     */
    private static Map<String, Object> appointment(String id) {
        for (Map<String, Object> a : backend.Backend.start().appointments()) {
            if (id.equals(a.get("Id"))) {
                return a;
            }
        }
        throw new AssertionError(id);
    }

    /**
     * Copies a drawable from the source tree, so the test must run with the module directory as
     * its working directory. REPLACE_EXISTING is needed because createTempFile has already created
     * the file.
     */
    private static File photo() throws Exception {
        File f = File.createTempFile("photo", ".png");
        Files.copy(Paths.get("src/main/res/drawable/empty.png"), f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return f;
    }

    /**
     * Only VISIBLE counts as shown.
     */
    private static boolean shown(Phone phone, String id) {
        return phone.view(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void bookAppointmentWithPictureAfterFillingTheMissingAddress() throws Exception {
        Phone phone = Phone.login("demo", "123456");
        phone.tap("after_sales_button").tap("action_right_button");
        // The form is prefilled with the logged-in user's name.
        assertTrue(phone.texts(), phone.texts().contains("app_Appointment_person: 张伟"));
        // A date one week ahead stays valid whenever the test runs. It is typed as year-month-day
        // with no zero padding.
        LocalDate day = LocalDate.now().plusDays(7);
        // button1 confirms the date dialog.
        phone.tap("app_Appointment_type").tap("故障排查").tap("app_Appointment_time")
                .type("datePickerStart", day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth()).tap("button1")
                .type("app_Appointment_description", "PLC通讯中断").tap("app_Appointment_btn");
        // The seeded user has no company address, so the form asks for one before submitting.
        assertEquals("请输入公司地址", phone.toast());
        // card_image_view opens the picker for the attached photo.
        phone.type("app_Appointment_company_address", "上海市浦东新区示例路1号").tap("card_image_view").pick(photo())
                .tap("app_Appointment_btn");
        assertEquals(SuccessActivity.class, phone.activity().getClass());
        assertTrue(phone.texts().contains("预约提交成功"));
        // The new booking is expected first in the backend list.
        Map<String, Object> a = backend.Backend.start().appointments().get(0);
        // The chosen category is stored as a string code, and status 0 marks a new booking.
        assertEquals("1", a.get("Type"));
        assertEquals(0L, ((Number) a.get("Status")).longValue());
        // One picked photo becomes one entry in File.
        assertEquals(1, ((List<?>) a.get("File")).size());
    }

    @Test
    public void followAppointmentsEngineerContractAndCancel() throws Exception {
        Phone phone = open("A1004");
        // A1004 has an engineer assigned, shown together with a contact phone.
        assertTrue(phone.texts(), phone.texts().contains("服务人员：王工") && phone.texts().contains("联系电话：13900000000"));
        // A1002 has a contract file, and tapping this view opens it in the PDF screen.
        phone.back().tap("预约单号：A1002").tap("tv_file_url#2");
        assertEquals(PdfWebActivity.class, phone.activity().getClass());
        phone.tap("action_right_button");
        // Sharing goes through a chooser, so the real share Intent is read from its EXTRA_INTENT.
        Intent share = phone.left.getParcelableExtra(Intent.EXTRA_INTENT);
        // The file is offered as a content URI from the app's own provider.
        assertEquals("com.vallator.suponline.HandheldVallator.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        // EXTRA_TEXT carries the local path of the generated file. ISO-8859-1 maps every byte to
        // one char, so the binary content can be searched for the PDF header and the appointment
        // number.
        String pdf = new String(Files.readAllBytes(Paths.get(share.getStringExtra(Intent.EXTRA_TEXT))), "ISO-8859-1");
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("A1002"));
        // Cancelling A1001 is confirmed in a dialog with button1 and returns to home.
        phone.back().back().tap("预约单号：A1001").tap("delete_appointment").tap("button1");
        assertEquals(DisplayMessageRxActivity.class, phone.activity().getClass());
        // A cancelled appointment stays in the backend list with status -1.
        assertEquals(-1L, ((Number) appointment("A1001").get("Status")).longValue());
    }

    @Test
    public void acceptQuoteAsksForPaymentAndRejectHidesTheContract() {
        Phone phone = open("A1002");
        // Accepting the quote produces a toast, replaces the accept button with the payment upload
        // button and sets status 4.
        phone.tap("accept_appointment");
        assertEquals("审核已经提交", phone.toast());
        assertTrue(shown(phone, "upload_appointment") && !shown(phone, "accept_appointment"));
        assertEquals(4L, ((Number) appointment("A1002").get("Status")).longValue());
        // 重新开始（后台回到种子数据，已保存的登录直接进首页）再拒绝
        phone = Phone.launch();
        phone.waitSeconds(4);
        phone.tap("after_sales_button").tap("预约单号：A1002").tap("reject_appointment");
        // Rejecting shows the delete action and hides the contract link.
        assertTrue(shown(phone, "delete_appointment") && !shown(phone, "tv_file_url"));
        List<?> records = (List<?>) appointment("A1002").get("Records");
        // The newest timeline record names the demo user as its editor.
        assertEquals("张伟", ((Map<?, ?>) records.get(records.size() - 1)).get("Edit_name"));
    }

    @Test
    public void uploadPaymentProofAndTaxDetails() throws Exception {
        Phone phone = open("A1003");
        // A1003 is awaiting payment, so its upload action opens the proof form.
        phone.tap("upload_appointment");
        assertEquals(AfterSalesOrderUploadActivity.class, phone.activity().getClass());
        phone.type("app_after_sales_upload_tax_id", "91310000MA1234567X")
                .type("app_after_sales_upload_company_name", "示例自动化有限公司").tap("app_after_sales_upload_btn");
        // A tax id and company name are not enough, and a payment proof image is required.
        assertEquals("请上传付款凭证", phone.toast());
        phone.tap("payment_recycler_view").pick(photo()).tap("app_after_sales_upload_btn");
        assertEquals(SuccessActivity.class, phone.activity().getClass());
        assertTrue(phone.texts().contains("付款凭证上传成功"));
        Map<String, Object> a = appointment("A1003");
        // After the upload the status is 5, and Payment holds the tax id with one file for the
        // single proof.
        assertEquals(5L, ((Number) a.get("Status")).longValue());
        assertEquals("91310000MA1234567X", ((Map<?, ?>) a.get("Payment")).get("Tax_id"));
        assertEquals(1, ((List<?>) ((Map<?, ?>) a.get("Payment")).get("Files")).size());
    }

    @Test
    public void evaluateServiceWithStarsAndRemarks() {
        Phone phone = open("A1004");
        // Ratings are typed as star values, and 2 stars shows the unsatisfied label.
        phone.tap("evaluate_appointment").type("attitude_rate", "5").type("quality_rate", "4.5").type("speciality_rate", "2");
        assertTrue(phone.texts(), phone.texts().contains("rating_speciality_result: 不满意"));
        // 201 copies of one character exceed the 200-character limit by one.
        phone.type("remarks_user_evaluate", new String(new char[201]).replace('\0', '好')).tap("appointment_evaluate_button");
        assertEquals("输入文字200字以内", phone.toast());
        phone.type("remarks_user_evaluate", "工程师很专业").tap("appointment_evaluate_button");
        assertEquals(EvaluateSuccessActivity.class, phone.activity().getClass());
        Map<String, Object> a = appointment("A1004");
        // Evaluation sets status 10.
        assertEquals(10L, ((Number) a.get("Status")).longValue());
        // A quality rating of 4.5 stars is stored as the string "9", twice the star value.
        assertEquals("9", ((Map<?, ?>) a.get("Evaluate")).get("quality"));
    }
}
