package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Stand-in for the old MPAndroidChart BarData (not the vendor's code): the x labels and the
 * data sets of one chart.
 */
public class BarData {
    private final List<String> m_xVals;
    private final List<BarDataSet> m_dataSets;

    public BarData(List<String> xVals, List<BarDataSet> dataSets) {
        m_xVals = xVals;
        m_dataSets = dataSets;
    }

    public List<String> getXVals() {
        return m_xVals;
    }

    public List<BarDataSet> getDataSets() {
        return m_dataSets;
    }
}
