/*
 * Exercises the point-inspection area, reached from the home screen by check then
 * goto_point_inspection through the projects helper. The staff and demo users see different lists
 * and controls; for demo the search view is gone. Tests check screens through Phone and check the
 * backend's projects and per-project conversations. The last test builds two screens directly with
 * Robolectric.
 */
package com.vallator.suponline.HandheldVallator;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.vallator.suponline.HandheldVallator.loadweb.PdfWebActivity;
import com.vallator.suponline.HandheldVallator.loadweb.WebActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.ImagePreviewActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.VideoPlayActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.pointinspection.PointInspectionProjectActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.pointinspection.PointInspectionServiceReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Point-inspection jobs: project list (search, refresh, confirm), a project's items, its conversation. */
@RunWith(RobolectricTestRunner.class)
public class InspectionJobsTest {

    /**
     * Every test starts here with password 123456. The user name chooses which projects and
     * controls appear.
     */
    private static Phone projects(String user) {
        return Phone.login(user, "123456").tap("check").tap("goto_point_inspection");
    }

    @Test
    public void staffSearchesRefreshesLoadsMoreConfirmsAndOpensSurvey() {
        Phone phone = projects("staff");
        assertTrue(phone.texts(), phone.texts().contains("华东水厂改造项目"));
        // A query with no match raises the 暂无巡检任务 toast, removes the project and shows the
        // imageView placeholder.
        phone.type("search_src_text", "不存在").enter("search_src_text");
        assertEquals("暂无巡检任务", phone.toast());
        assertTrue(!phone.texts().contains("华东水厂改造项目") && phone.view("imageView").isShown());
        phone.type("search_src_text", "南方").enter("search_src_text");
        assertTrue(phone.texts().contains("南方化工扩建项目") && !phone.texts().contains("华东水厂改造项目"));
        // Clearing the query and pulling down brings the full list back. Pulling up to load more
        // then reports 没有更多数据.
        phone.type("search_src_text", "").pull("refreshLayout", false);
        assertTrue(phone.texts().contains("华东水厂改造项目"));
        phone.pull("refreshLayout", true);
        assertEquals("没有更多数据", phone.toast());
        // button1 is the dialog's positive button. Afterwards the first stored project's Type is
        // 2, compared through String.valueOf so a number or a string both match, and the 确认点检 text
        // is gone.
        phone.tap("point_inspection_check_button").tap("button1");
        assertEquals("2", String.valueOf(Backend.start().projects().get(0).get("Type")));
        assertFalse(phone.texts().contains("确认点检"));
        phone.tap("point_inspection_item_questionnaire_survey");
        assertEquals(WebActivity.class, phone.activity().getClass());
        assertTrue(phone.activity().getIntent().getStringExtra("url").startsWith("http://127.0.0.1:18080/"));
    }

    @Test
    public void projectItemsOpenByTypeAndWorkStepShowsPictures() {
        Phone phone = projects("demo");
        // Demo's project list has no search view, unlike the staff list.
        assertEquals(View.GONE, phone.view("searchView").getVisibility());
        // The first project-info row is saved as a file under download instead of opening a
        // screen. Rows #2 to #4 open a picture, a PDF web page and a video.
        phone.tap("point_inspection_item_project_info").tap("point_inspection_cl");
        assertTrue(phone.toast(), phone.toast().startsWith("文件已经保存到")
                && new File(Environment.getExternalStorageDirectory(), "download/项目资料.docx").exists());
        assertEquals(ImagePreviewActivity.class, phone.tap("point_inspection_cl#2").activity().getClass());
        assertEquals(PdfWebActivity.class, phone.back().tap("point_inspection_cl#3").activity().getClass());
        // The PDF row passes its id and type=2 as query parameters.
        assertEquals("http://127.0.0.1:18080/ums/api/pdf?id=pdf1&type=2", phone.activity().getIntent().getStringExtra("url"));
        assertEquals(VideoPlayActivity.class, phone.back().tap("point_inspection_cl#4").activity().getClass());
        // Two backs leave the video and then the project-info list. Every later item is opened
        // after a single back from the previous one.
        phone.back().back().tap("point_inspection_item_qhse");
        assertTrue(phone.texts().contains("现场(待审核)"));
        phone.back().tap("point_inspection_item_project_progress");
        assertTrue(phone.texts(), phone.texts().contains("起始时间 2024-05-01"));
        phone.back().tap("point_inspection_item_work");
        // Work steps show a completion percentage per cabinet. Opening one lists its tasks, and
        // its picture opens the image preview.
        assertTrue(phone.texts().contains("1# 控制柜(完成度50%)"));
        phone.tap("point_inspection_item_child_cl");
        assertTrue(phone.texts().contains("清理柜内灰尘"));
        assertEquals(ImagePreviewActivity.class, phone.tap("point_inspection_work_detail_img").activity().getClass());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void projectConversationSendsTextPictureAndVideo() throws Exception {
        Phone phone = projects("demo").tap("point_inspection_item_feedback");
        assertTrue(phone.texts().contains("1# 控制柜已完成接线检查。"));
        // The conversation is looked up by project name, and the same list object is checked after
        // each send, so its size reflects what the app sent.
        List<Map<String, Object>> talk = (List<Map<String, Object>>) Backend.start().conversations().get("华东水厂改造项目");
        assertTrue(phone.tap("feedback_detail_item_left_round_img_view").view("feedback_detail_item_preview_img").isShown());
        // Sending with an empty input adds nothing, and the list stays at two entries.
        phone.back().tap("app_feedback_detail_bottom_btn");
        assertEquals(2, talk.size());
        phone.type("app_feedback_detail_bottom_et", "2# 控制柜风扇有异响").tap("app_feedback_detail_bottom_btn");
        assertEquals("2# 控制柜风扇有异响", talk.get(2).get("Text"));
        File dir = Files.createTempDirectory("pi").toFile();
        File png = new File(dir, "photo.png");
        // The picture is copied from the app's own drawable resources; the video is 512 zero
        // bytes.
        Files.copy(new File("src/main/res/drawable/pointcheck_01.png").toPath(), png.toPath());
        File mp4 = new File(dir, "clip.mp4");
        Files.write(mp4.toPath(), new byte[512]);
        phone.tap("app_feedback_detail_bottom_select_file").pick(png);
        phone.tap("app_feedback_detail_bottom_select_file").pick(mp4);
        // The picture and the video are appended as entries 3 and 4, five in total. assertEquals
        // boxes the int literals to Integer, so these stored types must be Integer, not Long.
        assertEquals(5, talk.size());
        assertEquals(2, talk.get(3).get("Text_type"));
        assertEquals(3, talk.get(4).get("Text_type"));
        assertTrue(phone.texts().contains("feedback_detail_item_right_round_video_textview"));
    }

    @Test
    public void projectAndServiceReportScreensAreDeclaredAndOpen() throws Exception {
        // getActivityInfo throws if the screen is not declared in the manifest, which fails the
        // test before anything is built. Each screen must then show a non-empty action bar title.
        for (Class<? extends Activity> c : new Class[]{PointInspectionProjectActivity.class, PointInspectionServiceReportActivity.class}) {
            RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), c), 0);
            Activity a = Robolectric.buildActivity(c).setup().get();
            assertFalse(((TextView) a.findViewById(R.id.actionbar_title)).getText().toString().isEmpty());
        }
    }
}
