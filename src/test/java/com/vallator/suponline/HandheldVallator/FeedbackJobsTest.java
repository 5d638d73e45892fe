/*
 * Covers submitting feedback, reading and answering a feedback thread, and chatting online,
 * checking both the screens and the records the backend stored. Helpers create picked files in
 * fresh temp folders, find the reply list of a stored feedback, and fetch the fragment shown
 * inside FeedbackRxActivity. Tests chain Phone steps and then read lists from
 * backend.Backend.start() to check what was saved. The chat test edits the first user's stored
 * chat before opening the chat, so the history the app loads depends on that seeding.
 */
package com.vallator.suponline.HandheldVallator;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.vallator.suponline.HandheldVallator.loadweb.WebActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.FeedbackRxActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.IdeaFeedbackActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.PdfPreviewActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.SubmitSuccessActivity;
import com.vallator.suponline.HandheldVallator.ui.fragment.FeedbackImagePreviewFragment;
import com.vallator.suponline.HandheldVallator.ui.fragment.FeedbackVideoPreviewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs of feedback and online chat: submit feedback, read and answer a thread, chat with service. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobsTest {

    /**
     * Bytes decoded once from Base64 text with flags 0 and written as the content of every picked
     * .png file.
     */
    private static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNgqPsPAAIhAZD5K+F9AAAAAElFTkSuQmCC", 0);

    /**
     * Each call creates its own temp directory, so repeated names never clash and the file keeps
     * exactly the name given.
     */
    private static File file(String name, byte[] data) throws Exception {
        File f = new File(Files.createTempDirectory("pick").toFile(), name);
        Files.write(f.toPath(), data);
        return f;
    }

    /**
     * Returns the Replies list of the first stored feedback whose Feedback_no equals no. With no
     * == null it returns the very first feedback's list, and it returns null when nothing matches.
     * The cast is unchecked because the map holds Object values.
     */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> replies(String no) {
        for (Map<String, Object> f : backend.Backend.start().feedbacks()) {
            if (no == null || no.equals(f.get("Feedback_no"))) return (List<Map<String, Object>>) f.get("Replies");
        }
        return null;
    }

    /**
     * Returns the fragment currently in the app_fl_feedback container. The cast throws
     * ClassCastException unless the current activity is FeedbackRxActivity.
     */
    private static Fragment shown(Phone phone) {
        return ((FeedbackRxActivity) phone.activity()).getSupportFragmentManager().findFragmentById(R.id.app_fl_feedback);
    }

    @Test
    public void emptyTextIsRefusedThenFeedbackWithPictureAndVideoIsSubmitted() throws Exception {
        Phone phone = Phone.login("demo", "123456");
        // feedback_button is tapped while the description is still empty, so the screen must stay
        // on IdeaFeedbackActivity and show the error text.
        phone.tap("idea_button").tap("gotoFeedback").tap("feedback_tag_4").tap("feedback_button");
        assertEquals(IdeaFeedbackActivity.class, phone.activity().getClass());
        assertTrue(phone.texts(), phone.texts().contains("feedback_text_error: 请输入您的意见或建议"));
        phone.type("feedback_describe", "控制器无法联网").tap("card_image_view").pick(file("现场.png", PNG));
        // card_image_view#2 is the second media slot. After one picture and one video the counter
        // reads 2/4.
        phone.tap("card_image_view#2").pick(file("现场.mp4", new byte[64]));
        assertTrue(phone.texts(), phone.texts().contains("2/4"));
        phone.tap("feedback_button");
        assertEquals(SubmitSuccessActivity.class, phone.activity().getClass());
        // The new feedback is read as the first stored one. Its Type is the string 3 after
        // feedback_tag_4 was chosen, and its Text joins the description with a contact line.
        Map<String, Object> fb = backend.Backend.start().feedbacks().get(0);
        assertEquals("3", fb.get("Type"));
        assertEquals("反馈内容：控制器无法联网\n联系方式：联系人：张伟  电话：13800000000", fb.get("Text"));
        // Text_type is read through Number and longValue, so the compare works whatever boxed
        // numeric type is stored. Replies 1 and 2 hold the picture (2) and the video (3) in pick
        // order.
        assertEquals(2L, ((Number) replies(null).get(1).get("Text_type")).longValue());
        assertEquals(3L, ((Number) replies(null).get(2).get("Text_type")).longValue());
    }

    @Test
    public void threadShowsAgentRepliesAndTakesTextPictureAndVideoReplies() throws Exception {
        Phone phone = Phone.login("demo", "123456");
        // app_feedback_item_ll#2 is the second row of the feedback list. The replies lookup below
        // shows it to be thread FB1001.
        phone.tap("idea_button").tap("app_feedback_item_ll#2");
        assertTrue(phone.texts(), phone.texts().contains("客服") && phone.texts().contains("您好，请检查网线是否松动"));
        // Tapping the agent's image shows FeedbackImagePreviewFragment inside the same activity,
        // and back returns to the thread.
        phone.tap("feedback_detail_item_left_round_img_view");
        assertTrue(shown(phone) instanceof FeedbackImagePreviewFragment);
        phone.back();
        phone.type("app_feedback_detail_bottom_et", "网线已插紧，恢复正常").tap("app_feedback_detail_bottom_btn");
        assertTrue(phone.texts(), phone.texts().contains("app_feedback_detail_right_item_text: 网线已插紧，恢复正常"));
        phone.tap("app_feedback_detail_bottom_select_file").pick(file("网线.png", PNG));
        phone.tap("app_feedback_detail_bottom_select_file").pick(file("网线.mp4", new byte[64]));
        // There are six replies in all: three existed before, then the text at index 3, the
        // picture at 4 and the video at 5, in send order.
        List<Map<String, Object>> thread = replies("FB1001");
        assertEquals(6, thread.size());
        assertEquals("网线已插紧，恢复正常", thread.get(3).get("Text"));
        assertEquals(2L, ((Number) thread.get(4).get("Text_type")).longValue());
        assertEquals(3L, ((Number) thread.get(5).get("Text_type")).longValue());
        // The right-hand video button of the video just sent replaces the thread with
        // FeedbackVideoPreviewFragment.
        phone.tap("feedback_detail_item_right_video_btn");
        assertTrue(shown(phone) instanceof FeedbackVideoPreviewFragment);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void chatEchoesAndAnswersTextTakesMediaAndFilesAndPagesHistory() throws Exception {
        Phone phone = Phone.login("demo", "123456");
        // The first user's chat list is edited in place. Inserting at index 0 fifteen times with i
        // counting down leaves 旧消息1 first and 旧消息15 fifteenth, ahead of the existing messages.
        List<Object> chat = (List<Object>) backend.Backend.start().users().get(0).get("Chat");
        for (int i = 15; i > 0; i--) {
            Map<String, Object> m = new HashMap<>();
            m.put("Me", "0");
            m.put("Msgtype", 1);
            m.put("Text", "旧消息" + i);
            chat.add(0, m);
        }
        phone.tap("online_chat");
        // The toast confirms the chat is connected before anything is sent.
        assertEquals("已连接客服", phone.toast());
        // The left-hand file row is a message the chat already held from the agent side. It opens
        // in PdfPreviewActivity.
        phone.tap("app_feedback_detail_left_file_text");
        assertEquals(PdfPreviewActivity.class, phone.activity().getClass());
        phone.back();
        RecyclerView list = (RecyclerView) phone.view("app_fl_feedback_rv_detail");
        // Only 15 items are shown at first. After autoRefresh on getHistory and settle, 19 are
        // shown, which means four older messages were paged in.
        assertEquals(15, list.getAdapter().getItemCount());
        ((SmartRefreshLayout) phone.view("getHistory")).autoRefresh();
        phone.settle();
        assertEquals(19, list.getAdapter().getItemCount());
        // The sent text appears on the right and the agent's answer right after it on the left.
        // Both are checked as adjacent lines of the texts dump.
        phone.type("app_feedback_detail_bottom_et", "控制器报警灯一直亮").tap("app_feedback_detail_bottom_btn");
        String texts = phone.texts();
        assertTrue(texts, texts.contains("app_feedback_detail_right_item_text: 控制器报警灯一直亮\n"
                + "feedback_detail_item_left_round_img_textview: 客服\napp_feedback_detail_left_item_text: 您好，客服已收到您的消息"));
        // Each send goes through the popup first: customer_popup_window_tv1 picks media (a
        // picture, then a video) and tv2 picks a file.
        phone.tap("app_feedback_detail_bottom_select_file").tap("customer_popup_window_tv1").pick(file("a.png", PNG));
        phone.tap("app_feedback_detail_bottom_select_file").tap("customer_popup_window_tv1").pick(file("a.mp4", new byte[64]));
        phone.tap("app_feedback_detail_bottom_select_file").tap("customer_popup_window_tv2").pick(file("方案.docx", new byte[8]));
        assertTrue(phone.texts(), phone.texts().contains("feedback_detail_item_right_round_video_textview: demo\n"
                + "feedback_detail_item_right_round_file_textview: demo\napp_feedback_detail_right_file_text: 方案.docx"));
        // Five entries follow the typed text: its answer, the picture, the video and the file. So
        // chat.size() - 3 is the picture, stored with Msgtype 2.
        assertEquals(2, ((Number) ((Map<String, Object>) chat.get(chat.size() - 3)).get("Msgtype")).intValue());
        phone.tap("app_feedback_detail_right_file_text");
        assertEquals(WebActivity.class, phone.activity().getClass());
        // The sent file opens in WebActivity through an embed viewer address that wraps the
        // backend's file address with the file's id.
        assertTrue(phone.activity().getIntent().getStringExtra("url").startsWith(
                "http://127.0.0.1:18080/op/embed.aspx?src=http://127.0.0.1:18080/ums/api/file?id="));
        // 聊天页在前台时推送服务两次按动作打开反馈详情：第二条也显示出来
        phone.back();
        // The two intents start FB1002 and then FB1001. Calling settle after each start lets one
        // intent be handled before the next.
        for (String no : new String[]{"FB1002", "FB1001"}) {
            phone.activity().startActivity(new Intent("com.vallator.suponline.HandheldVallator.FEEDBACKRXACTIVITY").putExtra("param", no));
            phone.settle();
        }
        assertTrue(phone.texts(), phone.texts().contains("请检查网线是否松动"));
    }
}
