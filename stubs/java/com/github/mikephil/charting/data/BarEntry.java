package com.github.mikephil.charting.data;

/**
 * Stand-in for the old MPAndroidChart BarEntry (not the vendor's code): one bar's value and
 * the index of its x label.
 */
public class BarEntry {
    private final float m_fVal;
    private final int m_nXIndex;

    public BarEntry(float fVal, int nXIndex) {
        m_fVal = fVal;
        m_nXIndex = nXIndex;
    }

    public float getVal() {
        return m_fVal;
    }

    public int getXIndex() {
        return m_nXIndex;
    }
}
