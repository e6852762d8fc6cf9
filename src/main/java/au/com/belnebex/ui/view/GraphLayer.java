/*
 * Defines drawable graph layers and two shared paint factories: a 2dp solid antialiased stroke
 * with round caps, and a 1dp dashed one with 2dp dashes and 4dp gaps. PathLayer takes paths the
 * caller has already built and draws them on each draw in a fixed order: area, line, then fill
 * shapes on top. When a run rate path is given, it is drawn dashed in light grey with a text label
 * whose position and value come from setLabel, so setLabel should be called before the first draw.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import au.com.belnebex.CricketApp;
import au.com.belnebex.util.AppUtils;
import au.com.belnebex.util.BitmapUtils;

/**
 * Defines a layer drawn on a line graph.
 *
 */
public abstract class GraphLayer {

    public static Paint createStrokePaint(Context context, Paint.Style style, int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(BitmapUtils.dpToPx(context, 2));
        paint.setStyle(style);
        paint.setColor(color);
        return paint;
    }

    public static Paint createDashedPaint(Context context, Paint.Style style, int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(BitmapUtils.dpToPx(context, 1));
        // The interval array alternates on and off lengths, so the line is 2dp drawn then 4dp
        // blank, starting at phase 0.
        paint.setPathEffect(new DashPathEffect(
                new float[] { BitmapUtils.dpToPx(context, 2), BitmapUtils.dpToPx(context, 4) }, 0));
        paint.setStyle(style);
        paint.setColor(color);
        return paint;
    }

    public abstract void draw(Canvas canvas);

    public static class PathLayer extends GraphLayer {

        private Paint strokePaint;
        private Paint dashPaint;
        private Paint areaPaint;
        private Paint fillPaint;

        private Path linePath;
        private Path areaPath;
        private Path fillPath;
        private Path runRateLine;

        private float labelX = 0;
        private float labelY = 0;
        private float runRate = 0;


        public PathLayer(Context context, Path runRateLine, Path linePath, Path areaPath, Path fillPath,
                         int strokeColor, int areaColor, int fillColor) {
            this.linePath = linePath;
            this.areaPath = areaPath;
            this.fillPath = fillPath;
            this.runRateLine = runRateLine;

            // All three paints come from the stroke factory; the 2dp width matters only for the
            // STROKE paint, since FILL ignores stroke width.
            this.strokePaint = createStrokePaint(context, Paint.Style.STROKE,
                    strokeColor);
            this.areaPaint = createStrokePaint(context, Paint.Style.FILL, areaColor);
            this.fillPaint = createStrokePaint(context, Paint.Style.FILL,
                    fillColor);
            this.dashPaint = createDashedPaint(context, Paint.Style.STROKE, Color.LTGRAY);
        }

        @Override
        public void draw(Canvas canvas) {
            // Fill shapes are drawn last so they cover the line wherever they overlap.
            canvas.drawPath(areaPath, areaPaint);
            canvas.drawPath(linePath, strokePaint);
            canvas.drawPath(fillPath, fillPaint);


            if(runRateLine != null) {
                canvas.drawPath(runRateLine, dashPaint);
                Paint labelPaint = new Paint();
                labelPaint.setStyle(Paint.Style.FILL);
                labelPaint.setColor(Color.LTGRAY);
                labelPaint.setTextSize(AppUtils.dpToPx(CricketApp.getInstance(), 12 ));
                labelPaint.setAntiAlias(true);
                runRateLine.moveTo(labelX, labelY);
                // A negative vertical offset lifts the text 5px above the path, starting labelX
                // along it; a rate of 7.5 gives "RRR  7.5".
                canvas.drawTextOnPath("RRR  " + runRate, runRateLine, labelX, (float) -5, labelPaint);
            }
        }

        public void setLabel(float x, float y, float rate) {
            labelX = x;
            labelY = y;
            runRate = rate;
        }
    }
}
