/*
 * Draws a horizontal bar as a rounded background with a rounded fill rectangle over it. The fill's
 * end comes from a progress percentage and can be anchored to the right edge. readAttributes takes
 * the view height from the raw android:layout_height attribute when it ends in dp or dip, converts
 * it to pixels, and sets up the paints. onMeasure clamps that height to the parent's spec. onDraw
 * maps percentages to x positions inside the horizontal padding.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import au.com.belnebex.R;
import au.com.belnebex.util.BitmapUtils;

public class ProgressView extends View {
    private static final String TAG = ProgressView.class.getSimpleName();
    /**
     * Starting fill colour, used only until setProgressAndColor sets one.
     */
    private static final int FILL_COLOR = 0xFF00FF00;
    private int viewWidth;
    private int viewHeight;
    /**
     * The desired height in pixels read from the layout attribute. onMeasure keeps it unchanged.
     */
    private int layoutHeight;
    private RectF backgroundRect;
    private Paint backgroundPaint;
    private Paint fillPaint;
    private int backgroundColor = 0xFF888888;
    /**
     * Given in dp and turned into pixels once in readAttributes.
     */
    private int cornerRadius = 3;
    /**
     * Converted to pixels like cornerRadius, but never read when drawing.
     */
    private int inset = 10;
    private RectF fillRect;
    private int progress = 0;
    private boolean fromRight;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    /**
     * Maps 0 to 100 onto the padded width with integer arithmetic. For example, width 200, padding
     * 10 on each side and 50% gives 180*50/100+10, which is 100.
     */
    private int percentToX(int percent) {
        return ((viewWidth - getPaddingLeft() - getPaddingRight()) * percent) / 100 + getPaddingLeft();
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            String attr = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_height");
            if (!TextUtils.isEmpty(attr)) {
                if (attr.endsWith("dip") || attr.endsWith("dp")) {
                    // Keeps the text before the first 'd' and truncates it. For example, "12dp"
                    // becomes 12 and "12.5dip" becomes 12 before dpToPx. Other units, such as
                    // match_parent or px values, leave the height at 0.
                    viewHeight = (int) Float.parseFloat(attr.substring(0, attr.indexOf("d")));
                    viewHeight = BitmapUtils.dpToPx(getContext(), viewHeight);
                }
            }
        }

        layoutHeight = viewHeight;
        backgroundColor = getResources().getColor(R.color.progress_fill_color);
        cornerRadius = BitmapUtils.dpToPx(getContext(), cornerRadius);
        inset = BitmapUtils.dpToPx(getContext(), inset);

        backgroundRect = new RectF();
        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);

        fillRect = new RectF();
        fillPaint = new Paint();
        fillPaint.setColor(FILL_COLOR);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public void setProgressAndColor(int progress, int color) {
        // Values above 100 are capped at 100, so the fill never goes past the background.
        this.progress = Math.min(progress, 100);
        fillPaint.setColor(color);
        invalidate();
    }

    /**
     * The direction is stored before setProgressAndColor calls invalidate, so the next draw uses
     * it.
     */
    public void setProgressWithDirection(int progress, int color, boolean fromRight) {
        this.fromRight = fromRight;
        setProgressAndColor(progress, color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        backgroundRect.set(getPaddingLeft(), getPaddingTop(), percentToX(100), viewHeight - getPaddingBottom());
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint);
        int fillEnd = percentToX(progress);
        // With fromRight, the fill moves so that it ends at the background's right edge. For
        // example, right 190 and 30% of 180 plus padding 10 gives fillEnd 64, offset 126, and a
        // fill from 136 to 190.
        int offset = offsetFor(backgroundRect.right, fillEnd);
        fillRect.set(backgroundRect.left + offset, backgroundRect.top, fillEnd + offset, backgroundRect.bottom);
        canvas.drawRoundRect(fillRect, cornerRadius, cornerRadius, fillPaint);
    }

    private int offsetFor(float right, int fillEnd) {
        return (int) (fromRight ? (right - fillEnd) : 0);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // layoutHeight holds the desired height and viewHeight the measured height, so each pass
        // starts again from the layout height.
        final int desiredHeight = layoutHeight;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            viewHeight = desiredHeight;
        } else {
            viewHeight = Math.min(MeasureSpec.getSize(heightMeasureSpec), desiredHeight);
        }
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        // A width or height of 0, such as an unparsed layout height in an UNSPECIFIED pass, falls
        // back to 300 by 100 pixels.
        if (viewWidth == 0) {
            viewWidth = 300;
        }
        if (viewHeight == 0) {
            viewHeight = 100;
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }
}
