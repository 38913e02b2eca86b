package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/**
 * Stand-in for the old MPAndroidChart BarDataSet (not the vendor's code): the bars and their
 * colours; bar i takes colour i, repeating when there are fewer colours.
 */
public class BarDataSet {
    private final List<BarEntry> m_entries;
    private int[] m_nColors = {Color.GRAY};

    public BarDataSet(List<BarEntry> entries, String szLabel) {
        m_entries = entries;
    }

    public void setColors(int[] nColors) {
        m_nColors = nColors;
    }

    public List<BarEntry> getEntries() {
        return m_entries;
    }

    public int getColor(int nIndex) {
        return m_nColors[nIndex % m_nColors.length];
    }
}
