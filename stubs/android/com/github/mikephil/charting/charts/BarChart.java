/*
 * Stand-in for MPAndroidChart's BarChart (com.github.mikephil.charting), which no registry here
 * serves. A plain View that holds the BarData it is given, its axes and description, and draws
 * the bars of the visible x range, each with its value above or inside it.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Unlike MPAndroidChart's BarChart, this stub handles no touch input, so the user cannot drag,
 * zoom or tap a bar to highlight it.
 */
public class BarChart extends View {
    private BarData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private Description description = new Description();
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private float viewX = -Float.MAX_VALUE;
    private boolean drawValueAboveBar = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
    }

    public BarData getData() {
        return data;
    }

    public BarData getBarData() {
        return data;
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

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        this.visibleXRangeMaximum = maxXRange;
    }

    /**
     * Scrolls so that the visible range starts at x, as far as the axis range allows.
     */
    public void moveViewToX(float x) {
        this.viewX = x;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        this.drawValueAboveBar = enabled;
    }

    public void groupBars(float fromX, float groupSpace, float barSpace) {
        data.groupBars(fromX, groupSpace, barSpace);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws only the bars and their values. MPAndroidChart also draws axes, axis labels, grid
        // lines, a legend and the description, but this stub draws none of them, whatever the axis
        // and description settings are.
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        float halfBar = data.getBarWidth() / 2f;
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
        float minY = axisLeft.isStartAtZero() ? 0f : Float.MAX_VALUE, maxY = 0f;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry entry : set.getEntries()) {
                minX = Math.min(minX, entry.getX() - halfBar);
                maxX = Math.max(maxX, entry.getX() + halfBar);
                minY = Math.min(minY, entry.getY());
                maxY = Math.max(maxY, entry.getY());
            }
        }
        if (minX > maxX) {
            return;
        }
        float left = Float.isNaN(xAxis.getAxisMinimum()) ? minX : xAxis.getAxisMinimum();
        float right = Float.isNaN(xAxis.getAxisMaximum()) ? maxX : xAxis.getAxisMaximum();
        if (visibleXRangeMaximum < right - left) {
            left = Math.max(left, Math.min(viewX, right - visibleXRangeMaximum));
            right = left + visibleXRangeMaximum;
        }
        if (maxY <= minY) {
            maxY = minY + 1f;
        }
        paint.setTextSize(getResources().getDisplayMetrics().density * 10f);
        float top = paint.getTextSize() * 1.5f;
        float xScale = getWidth() / (right - left);
        float yScale = (getHeight() - top) / (maxY - minY);
        float bottom = getHeight() - (Math.max(minY, 0f) - minY) * yScale;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry entry : set.getEntries()) {
                float x1 = (entry.getX() - halfBar - left) * xScale;
                float x2 = (entry.getX() + halfBar - left) * xScale;
                float y = getHeight() - (entry.getY() - minY) * yScale;
                paint.setColor(set.getColor());
                canvas.drawRect(x1, Math.min(y, bottom), x2, Math.max(y, bottom), paint);
                String value = String.valueOf(entry.getY());
                float textX = (x1 + x2 - paint.measureText(value)) / 2f;
                paint.setColor(0xFF000000);
                canvas.drawText(value, textX, drawValueAboveBar ? y - paint.descent() : y + paint.getTextSize(), paint);
            }
        }
    }
}
