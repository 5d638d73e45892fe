/*
 * Replaces WebView's drawing and find behaviour under Robolectric. Phone.browse fetches a page,
 * strips it to text and hands it to show; onDraw then paints that text and the find methods count
 * matches in it. setFrame is sent on to View's own setFrame, so the view takes the size its layout
 * gives it. After each findAllAsync or findNext, the result reaches the listener later, through
 * the main looper.
 */
package com.vallator.suponline.HandheldVallator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.regex.Pattern;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The phone's WebView (Robolectric's has no engine): it takes the place the layout gives it, shows
 * the text of the page the phone's browser loaded (Phone.browse) and finds words in it.
 * Registered in robolectric.properties.
 */
@Implements(WebView.class)
public class PageWebView extends ShadowWebView {

    @RealObject
    private WebView real;
    /** The address and the text of the page shown. */
    String url;
    /**
     * page stays null until show runs; until then onDraw draws nothing and findAllAsync counts 0.
     */
    String page;
    private WebView.FindListener findListener;
    /**
     * matches is the count from the last findAllAsync; active is the current match, from 0 to
     * matches-1.
     */
    private int matches;
    private int active;

    /**
     * Called by Phone.browse; setWillNotDraw(false) is needed because a view marked will-not-draw
     * skips onDraw, and invalidate asks for a redraw with the new text.
     */
    void show(String url, String page) {
        this.url = url;
        this.page = page;
        real.setWillNotDraw(false);
        real.invalidate();
    }

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        // Calls View.setFrame directly instead of the shadowed method, so the real bounds are set
        // and getWidth is right in onDraw.
        return reflector(Frame.class, real).setFrame(left, top, right, bottom);
    }

    @Implementation
    protected void onDraw(Canvas canvas) {
        if (page == null) {
            return;
        }
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // 15sp scaled by the display's font density; the same size is used as the padding on each
        // side.
        paint.setTextSize(15 * real.getResources().getDisplayMetrics().scaledDensity);
        int pad = (int) paint.getTextSize();
        canvas.drawColor(Color.WHITE);
        canvas.translate(pad, pad);
        // The wrap width is the view width minus padding on both sides, kept at least 1 so
        // StaticLayout never gets a zero or negative width before layout.
        new StaticLayout(page, paint, Math.max(1, real.getWidth() - 2 * pad), Layout.Alignment.ALIGN_NORMAL, 1.2f, 0, false).draw(canvas);
        // Undoes the translate so the canvas is left as it came.
        canvas.translate(-pad, -pad);
    }

    @Implementation
    protected void setFindListener(WebView.FindListener listener) {
        findListener = listener;
    }

    @Implementation
    protected void findAllAsync(String find) {
        // Splitting with limit -1 keeps trailing empty parts, so parts minus one is the count of
        // non-overlapping occurrences: "abab" split on "ab" gives three parts, so two matches.
        matches = page == null || find.isEmpty() ? 0 : page.split(Pattern.quote(find), -1).length - 1;
        active = 0;
        found();
    }

    @Implementation
    protected void findNext(boolean forward) {
        if (matches > 0) {
            // Forward adds 1, and backward adds matches-1, which is minus one modulo matches: with
            // 3 matches, going back from 0 gives 2.
            active = (active + (forward ? 1 : matches - 1)) % matches;
        }
        found();
    }

    // 和真的 WebView 一样，结果稍后在主线程报给监听
    private void found() {
        // Copied now, so the posted report carries this call's values even if another find runs
        // before it is delivered.
        final int a = active;
        final int n = matches;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // With no listener set, the result is dropped.
                if (findListener != null) {
                    findListener.onFindResultReceived(a, n, true);
                }
            }
        });
    }

    @ForType(View.class)
    interface Frame {
        @Direct
        boolean setFrame(int left, int top, int right, int bottom);
    }
}
