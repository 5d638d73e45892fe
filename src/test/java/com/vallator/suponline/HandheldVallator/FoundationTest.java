/*
 * Tests three shared mechanisms the screens rest on. PayLoad unwraps a Response only on success,
 * RxBus delivers events by type onto the main looper, and a repeated tap on the same view within a
 * short interval is ignored. The first two run without any screen. The last logs in and opens the
 * documents list so that a real row is clicked.
 */
package com.vallator.suponline.HandheldVallator;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import per.guojun.basemodule.network.Fault;
import per.guojun.basemodule.network.PayLoad;
import per.guojun.basemodule.network.Response;
import per.guojun.basemodule.rxbus2.RxBus;
import per.guojun.basemodule.rxbus2.Subscribe;
import per.guojun.basemodule.rxbus2.ThreadMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The shared rules the jobs rest on: the answer envelope, the event bus, the repeated-tap filter. */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    @Test
    public void payLoadGivesTheMessageOnlyForSuccess() {
        Response<String> ok = new Response<>();
        ok.Status = "success";
        ok.Message = "A1001";
        assertEquals("A1001", new PayLoad<String>().apply(ok));
        // Only the exact status success passes. Success with a capital letter and the empty string
        // both fail, and each Fault carries the Response's Message.
        for (String status : new String[]{"error", "Success", ""}) {
            Response<String> bad = new Response<>();
            bad.Status = status;
            bad.Message = "token 无效";
            try {
                new PayLoad<String>().apply(bad);
                fail(status);
            } catch (Fault fault) {
                assertEquals("token 无效", fault.getMessage());
            }
        }
    }

    public static class Listener {
        /**
         * Records every delivery as one string with the thread it ran on, so both order and thread
         * can be checked at once.
         */
        final List<String> got = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onText(String text) {
            got.add(text + "@" + (Looper.myLooper() == Looper.getMainLooper() ? "main" : "other"));
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onNumber(Integer number) {
            got.add("n" + number);
        }
    }

    @Test
    public void rxBusDeliversByTypeOnTheMainThreadUntilUnregistered() throws Exception {
        Listener listener = new Listener();
        RxBus.getDefault().register(listener);
        // The worker posts from another thread and is joined before the number is posted, so the
        // string event is queued first. idle then runs both on the main looper, in that order.
        Thread worker = new Thread(() -> RxBus.getDefault().post("进度"));
        worker.start();
        worker.join();
        RxBus.getDefault().post(7);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[进度@main, n7]", listener.got.toString());
        // After unregister, a further post is not delivered and the recorded count stays at two.
        RxBus.getDefault().unregister(listener);
        RxBus.getDefault().post("late");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, listener.got.size());
    }

    @Test
    public void secondTapWithinTheFilterIntervalIsDropped() throws InterruptedException {
        Phone phone = Phone.login("demo", "123456");
        phone.tap("document_preview");
        android.view.View row = phone.view("document_list_cl");
        // Two immediate clicks start just one activity. The second getNextStartedActivity is null
        // because the second click was filtered.
        row.performClick();
        row.performClick();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // After 600 ms a third click starts an activity again, so the filter interval must be
        // shorter than that.
        Thread.sleep(600);
        row.performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
    }
}
