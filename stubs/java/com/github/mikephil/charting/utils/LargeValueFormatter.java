package com.github.mikephil.charting.utils;

import java.text.DecimalFormat;

/**
 * Stand-in for the old MPAndroidChart LargeValueFormatter (not the vendor's code): writes a
 * value short, e.g. 3, 1.5k, 2m.
 */
public class LargeValueFormatter {
    private static final String[] SUFFIXES = {"", "k", "m", "b", "t"};

    public String getFormattedValue(float fValue) {
        int nSuffix = 0;
        while (Math.abs(fValue) >= 1000 && nSuffix < SUFFIXES.length - 1) {
            fValue /= 1000;
            nSuffix++;
        }
        return new DecimalFormat("#.#").format(fValue) + SUFFIXES[nSuffix];
    }
}
