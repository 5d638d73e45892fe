/*
 * Draws a vertical timeline centred horizontally in the view: an image at the top, then a filled
 * circle for each later node, joined by filled bars whose lengths come from a list of pixel
 * distances. Defaults come from dp values in resources converted to pixels, and any styled
 * attributes set on the view replace them. onDraw works out every y position as marginTop plus
 * twice the image's half-height plus a running sum of distances. Setters therefore only store a
 * value and call invalidate.
 */
package com.vallator.suponline.HandheldVallator.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.vallator.suponline.HandheldVallator.R;

import darks.log.Logger;

import java.util.ArrayList;

/**
 * 自定义时间轴
 * Warn:注意传参数问题
 */
public class TimeLineView extends View {

    private static Logger log = Logger.getLogger(TimeLineView.class);
    /**
     * Number of nodes to draw; with 0 the loop in onDraw never runs, so not even the top image
     * appears.
     */
    private int timelineCount; // 默认为0
    private int timelineRadius; // 时间轴节点半径
    private int timelineWidth; // 时间轴宽度
    private Paint mPaint;
    /**
     * Pixel gaps between successive node centres; onDraw reads entry 0 even for one node and up to
     * entry timelineCount-2 otherwise, so the list needs at least max(1, timelineCount-1) entries
     * or get throws IndexOutOfBoundsException.
     */
    private ArrayList<Integer> timelineRadiusDistanceArray = new ArrayList<Integer>(); // 距离设置
    private int timelineOtherColor;
    private Bitmap bitmapHead;
    /**
     * Holds half the measured width, which is the x of the timeline centre, and is refreshed at
     * the start of every onDraw.
     */
    private int viewWidth; // 视图水平中心
    /**
     * Integer division happens before widening to float, so a 41-pixel-high bitmap gives 20.0.
     */
    private float timelineHeadRadius; // 头部图片半径
    private int marginTop;  //控制头部的位置

    public TimeLineView(Context context) {
        this(context, null);
    }

    public TimeLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Each attribute is read by positional index into the styleable array, and each read falls
        // back to the resource default set just below.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TimeLineView,
                defStyleAttr, 0);
        // 设置时间轴节点半径默认值
        timelineRadius = convertDIP2PX(context, getResources().getInteger(R.integer.default_timeline_circle_radius));
        // 设置时间轴非选中页节点默认颜色值
        timelineOtherColor = ContextCompat.getColor(context, R.color.default_unfocus_timeline_circle);
        // 设置默认时间轴节点个数
        timelineCount = 0;
        // 设置默认时间轴节点宽度
        timelineWidth = convertDIP2PX(context, getResources().getInteger(R.integer.default_timeline_width));
        // 设置默认时间轴顶部距离
        marginTop = convertDIP2PX(context, getResources().getInteger(R.integer.default_timeline_marginTop));

        // 获取自定义属性值
        timelineRadius = (int) a.getDimension(5, timelineRadius);
        timelineOtherColor = a.getColor(4, timelineOtherColor);
        timelineCount = a.getInteger(0, timelineCount);
        timelineWidth = (int) a.getDimension(7, timelineWidth);
        marginTop = (int) a.getDimension(3, marginTop);

        // The TypedArray must be recycled once all reads are done; reading from it afterwards is
        // not allowed.
        a.recycle();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);// 设置画笔的锯齿效果
        bitmapHead = BitmapFactory.decodeResource(getResources(), R.drawable.imp_spot);
        timelineHeadRadius = bitmapHead.getHeight() / 2;
    }

    /**
     * 对位图进行描绘并显示出来
     */
    private void drawBitmap(Canvas canvas, Rect src, Rect dst, Bitmap mBitmap) {
        Paint mPaint = new Paint();
        // Centres the image on viewWidth and puts its top at marginTop + timelineHeadRadius / 2.
        canvas.drawBitmap(mBitmap, viewWidth - mBitmap.getWidth() / 2, marginTop + timelineHeadRadius / 2, mPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        viewWidth = getMeasuredWidth() / 2;
        for (int i = 1; i <= timelineCount; i++) {
            // 绘制第一个有图片的节点
            if (i == 1) {
                drawBitmap(canvas, null, null, bitmapHead);
                // Colour and fill style are set only in the first iteration, and later circles and
                // bars reuse this paint, so node 1 must be drawn first in each pass.
                mPaint.setColor(timelineOtherColor);
                mPaint.setStyle(Paint.Style.FILL);
                log.debug("timelineRadiusHead=" + timelineHeadRadius);
                log.debug("marginTop=" + marginTop);
                // First bar: with timelineHeadRadius 20, marginTop 10 and distance[0] 100, it runs
                // from y 10+40+10=60 to y 100+10+40=150.
                canvas.drawRect(new Rect(viewWidth
                        - timelineWidth / 2, (int) (marginTop + timelineHeadRadius * 2 + timelineHeadRadius / 2),
                        viewWidth + timelineWidth / 2, (int)
                        (timelineRadiusDistanceArray.get(i - 1) + marginTop + timelineHeadRadius * 2)), mPaint);
            } else { // 一般情况下, 只需要选择绘制相应的区域即可
                // Node i's centre is the sum of the first i-1 distances below marginTop +
                // 2*timelineHeadRadius; with distances [100,80] and the numbers above, node 2 sits
                // at 150, where the first bar ends.
                canvas.drawCircle(viewWidth, getNodeHeight(i - 1) + marginTop + timelineHeadRadius * 2, timelineRadius, mPaint);

                // A bar is drawn after every node except the last. Because getNodeHeight(i) minus
                // distance[i-1] equals getNodeHeight(i-1), it spans from node i's centre to node
                // i+1's centre, e.g. 150 to 230 for node 2.
                if (i < timelineCount)  //限制时间轴画杆的绘制数量
                    canvas.drawRect(new Rect(viewWidth
                            - timelineWidth / 2, (int) (getNodeHeight(i) - timelineRadiusDistanceArray.get(i - 1) +
                            marginTop + timelineHeadRadius * 2), viewWidth + timelineWidth / 2, (int)
                            (getNodeHeight(i) + marginTop + timelineHeadRadius * 2)), mPaint);
            }
        }
    }

    /**
     * Returns the sum of the first index distances, which is 0 for index 0.
     */
    private int getNodeHeight(int index) {
        int nodeHeighti = 0;
        for (int i = 0; i < index; i++) {
            nodeHeighti += timelineRadiusDistanceArray.get(i);
        }
        return nodeHeighti;
    }

    public void setTimelineCount(int timelineCount) {
        this.timelineCount = timelineCount;
        // invalidate schedules a new onDraw, which reads every field again; nothing is cached
        // between draws.
        invalidate();
    }

    public void setTimelineRadius(int timelineRadius) {
        this.timelineRadius = timelineRadius;
        invalidate();
    }

    public void setTimelineRadiusDistanceArray(ArrayList<Integer> timelineRadiusDistanceArray) {
        // Keeps the caller's list as given, so later changes to that list show up on the next
        // redraw.
        this.timelineRadiusDistanceArray = timelineRadiusDistanceArray;
        invalidate();
    }

    public ArrayList<Integer> getTimelineRadiusDistanceArray() {
        return this.timelineRadiusDistanceArray;
    }


    public void setTimelineWidth(int timelineWidth) {
        this.timelineWidth = timelineWidth;
        invalidate();
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
        invalidate();
    }

    // dip转px
    private static int convertDIP2PX(Context context, int dipValue) {
        float scale = context.getResources().getDisplayMetrics().density; // 屏幕像素密度
        // Rounds half away from zero: 5 dp at density 1.5 gives 7.5+0.5, so 8; -5 dp gives
        // -7.5-0.5, which truncates to -8.
        return (int) (dipValue * scale + (dipValue >= 0 ? 0.5f : -0.5f));
    }
}
