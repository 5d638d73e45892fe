/*
 * An ImageView that clips its drawing to a rectangle with rounded corners of radius 12 px.
 * onLayout stores the view size, and onDraw uses that size to build the clip path before the image
 * is drawn.
 */
package per.guojun.basemodule.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 自定义圆角ImageView
 */
public class RoundImageView extends ImageView {

    /**
     * These are set in onLayout and stay 0 until the first layout, so onDraw skips clipping before
     * then.
     */
    float width, height;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Below API 18, clipPath is not supported on hardware-accelerated canvases, so on those
        // versions this view draws in software.
        if (Build.VERSION.SDK_INT < 18) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = this.getWidth();// 获取宽度
        height = this.getHeight();// 获取高度
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 定义一个圆角
        if (width > 12 && height > 12) {
            // Each corner is a quadratic curve whose control point is the corner itself. For
            // example, a 100x50 view gets straight edges from x 12 to 88 and from y 12 to 38.
            float radius = 12;
            Path path = new Path();
            path.moveTo(radius, 0);
            path.lineTo(width - radius, 0);
            path.quadTo(width, 0, width, radius);// 第1个圆角
            path.lineTo(width, height - radius);
            path.quadTo(width, height, width - radius, height);// 第2个圆角
            path.lineTo(radius, height);
            path.quadTo(0, height, 0, height - radius);// 第3个圆角
            path.lineTo(0, radius);
            path.quadTo(0, 0, radius, 0);// 第4个圆角

            canvas.clipPath(path);// 根据path裁剪
        }
        // The image is drawn after clipping, so it appears only inside the path.
        super.onDraw(canvas);
    }
}
