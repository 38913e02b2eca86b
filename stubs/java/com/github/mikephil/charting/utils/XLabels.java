package com.github.mikephil.charting.utils;

import android.graphics.Color;

/**
 * Stand-in for the old MPAndroidChart XLabels (not the vendor's code): the look of the x
 * labels, which the stand-in BarChart draws centred under the bars.
 */
public class XLabels {
    public enum XLabelPosition {
        BOTTOM
    }

    private int m_nTextColor = Color.BLACK;

    public void setPosition(XLabelPosition position) { /* only BOTTOM exists */ }

    public void setCenterXLabelText(boolean isCenter) { /* labels are always centred */ }

    public void setSpaceBetweenLabels(int nSpace) { /* every label is drawn */ }

    public void setTextColor(int nColor) {
        m_nTextColor = nColor;
    }

    public int getTextColor() {
        return m_nTextColor;
    }
}
