/*
 * Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting), which no registry here
 * serves: whether the value axis starts at zero rather than at the lowest value.
 */
package com.github.mikephil.charting.components;

public class YAxis {
    private boolean startAtZero = true;

    public boolean isStartAtZero() {
        return startAtZero;
    }

    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }
}
