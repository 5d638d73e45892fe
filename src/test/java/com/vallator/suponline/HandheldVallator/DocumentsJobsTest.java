/*
 * Drives the documents area end to end through Phone. Each test logs in as demo with password
 * 123456 and opens document_preview, then chains taps, typed text, menu items and back presses.
 * Each call returns the Phone, so every step acts on whatever screen the previous step left open.
 * Checks read the visible screen through phone.texts(), the current activity class, the last toast
 * or a view's visibility. The texts dump is also passed as the assertion message, so a failure
 * prints the whole screen.
 */
package com.vallator.suponline.HandheldVallator;

import android.os.Environment;
import android.view.View;

import com.vallator.suponline.HandheldVallator.loadweb.PdfWebActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.ClassicCaseDetailActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.ImagePreviewActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.PdfPreviewActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.document.DocumentDetailActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.document.OfflineDocumentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs of the documents area: browse and open, search, download for offline, Q&A cases. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsJobsTest {

    @Test
    public void browseFolderAndOpenDocumentWithInPageSearch() {
        Phone phone = Phone.login("demo", "123456").tap("document_preview");
        // Both entries must be visible at the first level before any folder is entered. contains
        // on the texts dump matches anywhere in the visible text, so a label inside a longer
        // string also passes.
        assertTrue(phone.texts(), phone.texts().contains("选型与安装") && phone.texts().contains("组态软件安装说明"));
        phone.tap("产品手册");
        assertEquals(DocumentDetailActivity.class, phone.activity().getClass());
        // A document opened from a folder lands on PdfWebActivity, not the PdfPreviewActivity used
        // later for a downloaded file.
        phone.tap("VA-100_V1.2");
        assertEquals(PdfWebActivity.class, phone.activity().getClass());
        assertTrue(phone.texts(), phone.texts().contains("[网页] VA-100_使用手册 VA-100 控制器上电前请检查电源接线"));
        // action_right_button opens the in-page search. After the keyword is typed, text_info must
        // read 1/1.
        phone.tap("action_right_button").type("search_edit", "报警");
        assertTrue(phone.texts(), phone.texts().contains("text_info: 1/1"));
    }

    @Test
    public void searchByTitleAndByTextOpensDocumentAtKeyword() {
        Phone phone = Phone.login("demo", "123456").tap("document_preview").menu("search");
        // 空白搜索：搜索框不提交，什么也不发生
        phone.type("search_src_text", "  ").enter("search_src_text");
        // A null toast together with no VA entries shows that the blank query produced neither a
        // message nor results.
        assertNull(phone.toast());
        assertFalse(phone.texts(), phone.texts().contains("VA"));
        phone.type("search_src_text", "VA").enter("search_src_text");
        assertTrue(phone.texts(), phone.texts().contains("VA-100_V1.2") && phone.texts().contains("VA 系列选型指南_V2.0"));
        // A query that matches nothing is reported by the 无对应的结果 toast.
        phone.type("search_src_text", "不存在").enter("search_src_text");
        assertEquals("无对应的结果", phone.toast());
        // 结果里的目录打开后列出它自己的内容
        phone.type("search_src_text", "产品").enter("search_src_text").tap("产品手册");
        assertTrue(phone.texts(), phone.texts().contains("VA-100_V1.2"));
        // 退出目录后再搜，新结果显示在第一级
        phone.back().type("search_src_text", "VA").enter("search_src_text");
        assertTrue(phone.texts(), phone.texts().contains("VA 系列选型指南_V2.0"));
        // search_detail is a second menu entry that searches document text rather than titles. 报警
        // must find the manual but not the selection guide, which the title search for VA did
        // find.
        phone.back().menu("search_detail").type("search_src_text", "报警").enter("search_src_text");
        assertTrue(phone.texts(), phone.texts().contains("VA-100_使用手册") && !phone.texts().contains("选型指南"));
        phone.tap("组态软件安装说明");
        assertEquals(PdfWebActivity.class, phone.activity().getClass());
        // 页面加载完由 JS 桥打开页内搜索并填入关键字
        assertEquals(View.VISIBLE, phone.view("app_pdf_preview_search").getVisibility());
        assertTrue(phone.texts(), phone.texts().contains("search_edit: 报警") && phone.texts().contains("text_info: 1/1"));
    }

    @Test
    public void downloadDocumentForOfflineAndOpenIt() throws Exception {
        // A long press on a row asks to download it. The first document is refused with a dialog,
        // and the second is accepted once 确定 is tapped.
        Phone phone = Phone.login("demo", "123456").tap("document_preview").tap("产品手册").hold("VA-IO16 接线说明");
        assertTrue(phone.texts(), phone.texts().contains("该文档不支持下载"));
        // The first 确定 closes the refusal dialog, and the second confirms the download of
        // VA-100_V1.2, which ends on OfflineDocumentActivity.
        phone.tap("确定").hold("VA-100_V1.2").tap("确定");
        assertEquals(OfflineDocumentActivity.class, phone.activity().getClass());
        assertEquals("文件VA-100_使用手册下载完成", phone.toast());
        File file = new File(Environment.getExternalStorageDirectory(), "suponline/VA-100_使用手册.pdf");
        // The saved file is checked on disk by its start. Decoding as ISO-8859-1 maps each byte to
        // one char, so the %PDF header compares byte for byte.
        assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").startsWith("%PDF"));
        phone.tap("VA-100_使用手册.pdf");
        assertEquals(PdfPreviewActivity.class, phone.activity().getClass());
        // The activity title is the file name followed by the page counter, here page 1 of 1.
        assertEquals("VA-100_使用手册.pdf 1 / 1", phone.activity().getTitle().toString());
    }

    @Test
    public void filterAndSearchCasesThenOpenEnclosures() {
        // app_document_classic_case_tv opens the case-type filter. Choosing 监控系统 must hide the
        // controller alarm case.
        Phone phone = Phone.login("demo", "123456").tap("document_preview").tap("常见问题：Q&A")
                .tap("app_document_classic_case_tv").tap("监控系统");
        assertFalse(phone.texts(), phone.texts().contains("控制器报警灯常亮"));
        phone.tap("操作员站画面卡顿");
        assertEquals(ClassicCaseDetailActivity.class, phone.activity().getClass());
        assertTrue(phone.texts(), phone.texts().contains("异构通讯") && phone.texts().contains("清理历史库"));
        phone.tap("app_classic_case_detail_item_image");
        assertTrue(phone.texts(), phone.texts().contains("[网页] 接线图.pdf"));
        // The two backs leave the enclosure and then the case detail. The filter is reset to 全部类型
        // before the text search, so the earlier type filter cannot hide the result.
        phone.back().back().tap("app_document_classic_case_tv").tap("全部类型")
                .type("search_src_text", "通讯").enter("search_src_text");
        assertFalse(phone.texts(), phone.texts().contains("操作员站画面卡顿"));
        // This case's enclosure opens in ImagePreviewActivity, whereas the first case's enclosure
        // opened as a web page.
        phone.tap("控制器报警灯常亮").tap("app_classic_case_detail_item_image");
        assertEquals(ImagePreviewActivity.class, phone.activity().getClass());
        phone.back().back().type("search_src_text", "无此案例").enter("search_src_text");
        // A search with no match is checked by the no_data_hint view becoming visible.
        assertEquals(View.VISIBLE, phone.view("no_data_hint").getVisibility());
    }
}
