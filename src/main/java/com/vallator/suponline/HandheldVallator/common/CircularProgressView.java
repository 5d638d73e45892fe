/*
 * Draws a circular progress ring with a centred percentage and an optional title. setProgress
 * turns a fraction into a negative sweep angle and invalidates, and onDraw then paints a full
 * background circle, the progress arc in a solid color or a cached gradient, and the text.
 * startAnim drives that same setter through an ObjectAnimator by property name, so animated and
 * direct updates share one field.
 */
package com.vallator.suponline.HandheldVallator.common;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.vallator.suponline.HandheldVallator.R;

public class CircularProgressView extends View {

    /**
     * One Paint reused for ring, arc and text; onDraw sets style, color and shader before each
     * part and clears the shader before the text so the gradient does not fill the digits.
     */
    protected final Paint paint;
    protected final RectF arcElements;
    /**
     * Stored as degrees times -1: a fraction of 0.25 passed to setProgress becomes -90.
     */
    protected float progress;
    protected int ringColor;
    protected int ringBackgroundColor;
    protected int ringWidth;
    protected String progressTitle;
    protected int ringStartColor;
    protected int ringEndColor;
    protected int progressTitleColor;
    protected int progressTitleSize;
    /**
     * Multiplies a 0..1 fraction into a negative angle; getProgress divides by it to recover the
     * fraction.
     */
    public static final int PROGRESS_FACTOR = -360;
    public static final String PROGRESS_PROPERTY = "progress";
    private Rect rec;
    /**
     * Created on the first draw without a ringColor and reused afterwards, so it keeps the
     * geometry of that first draw.
     */
    private LinearGradient shader;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        final TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.CircularProgressView);
        ringColor = styledAttributes.getColor(R.styleable.CircularProgressView_ringColor, 0);
        ringBackgroundColor = styledAttributes.getColor(R.styleable.CircularProgressView_ringBackgroundColor, 0);
        ringWidth = (int) styledAttributes.getDimension(R.styleable.CircularProgressView_ringWidth, 20);
        progressTitle = styledAttributes.getString(R.styleable.CircularProgressView_progressTitle);
        ringStartColor = styledAttributes.getColor(R.styleable.CircularProgressView_ringStartColor, Color.BLUE);
        ringEndColor = styledAttributes.getColor(R.styleable.CircularProgressView_ringEndColor, Color.GREEN);
        progressTitleColor = styledAttributes.getColor(R.styleable.CircularProgressView_progressTitleColor, Color.GRAY);
        progressTitleSize = (int) styledAttributes.getDimension(R.styleable.CircularProgressView_progressTitleSize, 20);
        styledAttributes.recycle();

        progress = 0;

        paint = new Paint();
        paint.setAntiAlias(true);
        arcElements = new RectF();
        rec = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example with a 200x200 canvas and ringWidth 20: radius = 100 - 10 = 90 and centerX =
        // centerY = (200 - 180) / 2 = 10, so the arc rectangle runs from 20 to 180 and the 20px
        // stroke reaches from 10 to 190. centerX and centerY are the top-left corner of the
        // centred square, not its centre.
        float radius = (Math.min(canvas.getHeight(), canvas.getWidth()) / 2) - ringWidth / 2;
        float centerX = (canvas.getWidth() - radius * 2) / 2;
        float centerY = (canvas.getHeight() - radius * 2) / 2;
        int circleMargins = ringWidth / 2;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);

        arcElements.set(centerX + circleMargins,
                centerY + circleMargins,
                centerX + (radius * 2) - circleMargins,
                centerY + (radius * 2) - circleMargins);
        // A color of 0, which is also the default when the attribute is absent, falls back to
        // gray.
        if (ringBackgroundColor != 0) {
            paint.setColor(ringBackgroundColor);
        } else {
            paint.setColor(Color.GRAY);
        }
        canvas.drawArc(arcElements, 0F, 360F, false, paint);

        if (ringColor != 0) {
            paint.setColor(ringColor);
            // Start angle 90 is the bottom of the circle; negating the stored negative progress
            // gives a positive, clockwise sweep.
            canvas.drawArc(arcElements, 90F, -progress, false, paint);
        }else {
            if(shader ==null){
                shader = new LinearGradient(centerX + radius*0.3f,centerY+radius*1.7f,centerX + radius*1.7f,centerY + radius*0.3f,new int[]{ringStartColor, ringEndColor},null,Shader.TileMode.CLAMP);
            }
            paint.setShader(shader);
            canvas.drawArc(arcElements, 90F, -progress, false, paint);
        }

        // progress is stored as a negative angle, so negate to get the percentage
        int progress = -(int) (this.progress / 3.6);
        String str = progress + "%";
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(progressTitleColor);
        paint.setTextSize(spToPx(progressTitleSize));
        paint.getTextBounds(str, 0, str.length(), rec);
        int x = rec.width();
        int y = rec.height();
        // With a title, the percentage sits 20dp above the middle and the title, at a fixed 16sp,
        // 20dp below; otherwise the percentage alone is centred from its measured bounds.
        if (progressTitle != null && !progressTitle.isEmpty()) {
            canvas.drawText(str, (canvas.getWidth() - x) / 2, (canvas.getHeight() + y) / 2 - dpToPx(20), paint);
            paint.setTextSize(spToPx(16));
            paint.getTextBounds(progressTitle, 0, progressTitle.length(), rec);
            x = rec.width();
            y = rec.height();
            canvas.drawText(progressTitle, (canvas.getWidth() - x) / 2, (canvas.getHeight() + y) / 2 + dpToPx(20), paint);
        } else {
            canvas.drawText(str, (canvas.getWidth() - x) / 2, (canvas.getHeight() + y) / 2, paint);
        }
    }

    private float spToPx(int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getContext().getResources().getDisplayMetrics());
    }

    private float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    public float getProgress() {
        return progress / PROGRESS_FACTOR;
    }

    @Keep
    public void setProgress(float progress) {
        this.progress = progress * PROGRESS_FACTOR;
        invalidate();
    }

    public int getRingColor() {
        return ringColor;
    }

    public void setRingColor(int ringColor) {
        this.ringColor = ringColor;
        invalidate();
    }

    public void setRingWidth(int ringWidthPx) {
        this.ringWidth = ringWidthPx;
        invalidate();
    }

    public int getRingWidth() {
        return this.ringWidth;
    }

    public void setProgressTitle(String progressTitle) {
        this.progressTitle = progressTitle;
        invalidate();
    }

    /**
     * Always animates from 0 to the given fraction; with isAnim false the duration is 0, so the
     * ring jumps straight to the final value.
     */
    public void startAnim(float progress ,boolean isAnim ,int duration) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator ringProgressAnimator = ObjectAnimator.ofFloat(this, PROGRESS_PROPERTY, 0, progress);
        ringProgressAnimator.setDuration(isAnim ? duration : 0);
        ringProgressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.play(ringProgressAnimator);
        animatorSet.start();
    }
}
