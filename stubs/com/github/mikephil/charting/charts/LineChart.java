/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.x), which is not served here:
 * only the members the app calls, working as a plain line chart view.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Draws each data set's points joined by a line, scaled to the view, with an optional fill under
 * it, axis lines when enabled, and the marker at the point nearest a touch.
 */
public class LineChart extends Chart {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean pinchZoom = true;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3f * getResources().getDisplayMetrics().density);
        axisPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * This stub only stores the flag and has no zoom gestures; in the library, pinch zoom scales
     * both axes together.
     */
    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        float pad = 8f * getResources().getDisplayMetrics().density;
        float left = getPaddingLeft() + pad;
        float top = getPaddingTop() + pad;
        float right = getWidth() - getPaddingRight() - pad;
        float bottom = getHeight() - getPaddingBottom() - pad;
        if (right <= left || bottom <= top) {
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = 0f, maxY = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (Entry e : ((LineDataSet) set).getEntries()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (maxY == -Float.MAX_VALUE) {
            return;
        }
        float spanX = maxX > minX ? maxX - minX : 1f;
        float spanY = maxY > minY ? maxY - minY : 1f;
        // Only the left and x axis lines are drawn here, in each axis's text colour. The library
        // also draws labels, grid lines and the right axis, and colours its lines with the axis
        // line colour.
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            axisPaint.setColor(axisLeft.getTextColor());
            canvas.drawLine(left, top, left, bottom, axisPaint);
        }
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            axisPaint.setColor(xAxis.getTextColor());
            canvas.drawLine(left, bottom, right, bottom, axisPaint);
        }
        Entry touched = null;
        float touchedPx = 0f, touchedPy = 0f;
        for (ILineDataSet iSet : data.getDataSets()) {
            LineDataSet set = (LineDataSet) iSet;
            List<Entry> entries = set.getEntries();
            int shown = (int) Math.ceil(entries.size() * phaseX);
            Path line = new Path();
            for (int i = 0; i < shown; i++) {
                Entry e = entries.get(i);
                float px = left + (e.getX() - minX) / spanX * (right - left);
                float py = bottom - (e.getY() - minY) / spanY * (bottom - top) * phaseY;
                if (i == 0) {
                    line.moveTo(px, py);
                } else {
                    line.lineTo(px, py);
                }
                if (!Float.isNaN(touchX) && (touched == null || Math.abs(px - touchX) < Math.abs(touchedPx - touchX))) {
                    touched = e;
                    touchedPx = px;
                    touchedPy = py;
                }
            }
            if (shown == 0) {
                continue;
            }
            if (set.drawFilled && set.fillDrawable != null && shown > 1) {
                float lastX = left + (entries.get(shown - 1).getX() - minX) / spanX * (right - left);
                float firstX = left + (entries.get(0).getX() - minX) / spanX * (right - left);
                Path fill = new Path(line);
                fill.lineTo(lastX, bottom);
                fill.lineTo(firstX, bottom);
                fill.close();
                int saveId = canvas.save();
                canvas.clipPath(fill);
                set.fillDrawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
                set.fillDrawable.draw(canvas);
                canvas.restoreToCount(saveId);
            }
            linePaint.setColor(set.color);
            canvas.drawPath(line, linePaint);
        }
        if (touched != null && marker != null) {
            marker.refreshContent(touched, new Highlight(touched.getX(), touched.getY()));
            marker.draw(canvas, touchedPx, touchedPy);
        }
    }
}
