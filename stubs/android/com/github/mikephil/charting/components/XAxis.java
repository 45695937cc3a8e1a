/*
 * Stand-in for MPAndroidChart's XAxis (com.github.mikephil.charting), which no registry here
 * serves: the step between x labels and the range the chart shows. A bound left unset is NaN and
 * the chart takes it from its data.
 */
package com.github.mikephil.charting.components;

public class XAxis {
    private float granularity = 1f;
    private float axisMinimum = Float.NaN;
    private float axisMaximum = Float.NaN;

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public void setAxisMinimum(float axisMinimum) {
        this.axisMinimum = axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void setAxisMaximum(float axisMaximum) {
        this.axisMaximum = axisMaximum;
    }
}
