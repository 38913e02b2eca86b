/*
 * Lays out everything in onDraw from the data given to setData. The width is split into one slot
 * per x label, and each slot holds the sets' bars side by side across its middle 70%, starting 15%
 * in. Bar heights scale between a bottom line left free for the labels and a top margin kept for
 * values when values are shown.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.LargeValueFormatter;
import com.github.mikephil.charting.utils.XLabels;

/**
 * Stand-in for the old MPAndroidChart BarChart (not the vendor's code): a view that draws one
 * bar per entry, scaled to the largest value, in its data set's colour, with the x labels
 * under the bars, the values above them when enabled, and a border line when enabled.
 */
public class BarChart extends View {
    private final Paint m_barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint m_textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint m_borderPaint = new Paint();
    private final XLabels m_xLabels = new XLabels();
    private LargeValueFormatter m_formatter = new LargeValueFormatter();
    private BarData m_data;
    private boolean m_isDrawYValues = true;
    private boolean m_isDrawBorder = false;
    private int m_nValueTextColor = Color.BLACK;
    private String m_szNoDataText = "";

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        m_textPaint.setTextAlign(Paint.Align.CENTER);
        m_borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setData(BarData data) { m_data = data; }
    public XLabels getXLabels() { return m_xLabels; }
    /** The paint of the border line, whatever the index. */
    public Paint getPaint(int nWhich) { return m_borderPaint; }
    public void setDrawYValues(boolean isDraw) { m_isDrawYValues = isDraw; }
    public void setDrawBorder(boolean isDraw) { m_isDrawBorder = isDraw; }
    public void setValueTextColor(int nColor) { m_nValueTextColor = nColor; }
    public void setValueFormatter(LargeValueFormatter formatter) { m_formatter = formatter; }
    public void setNoDataText(String szText) { m_szNoDataText = szText; }

    // Options that draw nothing in this stand-in (it has no y labels, grid, shadow, legend,
    // description, 3D or touch handling).
    public void setDrawYLabels(boolean isDraw) {}
    public void setDrawGridBackground(boolean isDraw) {}
    public void setDrawHorizontalGrid(boolean isDraw) {}
    public void setDrawVerticalGrid(boolean isDraw) {}
    public void setDrawBarShadow(boolean isDraw) {}
    public void setDrawLegend(boolean isDraw) {}
    public void setDescription(String szDescription) {}
    public void set3DEnabled(boolean isEnabled) {}
    public void setTouchEnabled(boolean isEnabled) {}
    public void setPinchZoom(boolean isEnabled) {}
    public void setDoubleTapToZoomEnabled(boolean isEnabled) {}
    public void setDragScaleEnabled(boolean isEnabled) {}

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float fW = getWidth(), fH = getHeight(), fText = m_textPaint.getTextSize();
        if (m_data == null || m_data.getXVals().isEmpty()) {
            m_textPaint.setColor(m_nValueTextColor);
            canvas.drawText(m_szNoDataText, fW / 2, fH / 2, m_textPaint);
            return;
        }

        float fMax = 0;
        for (BarDataSet set : m_data.getDataSets())
            for (BarEntry entry : set.getEntries())
                fMax = Math.max(fMax, entry.getVal());

        int nSets = m_data.getDataSets().size();
        float fSlot = fW / m_data.getXVals().size();
        float fBarW = fSlot * 0.7f / nSets;
        float fBottom = fH - fText * 1.5f;
        float fTop = m_isDrawYValues ? fText * 1.5f : 0;

        for (int s = 0; s < nSets; s++) {
            BarDataSet set = m_data.getDataSets().get(s);
            for (int i = 0; i < set.getEntries().size(); i++) {
                BarEntry entry = set.getEntries().get(i);
                float fLeft = entry.getXIndex() * fSlot + fSlot * 0.15f + s * fBarW;
                float fBarTop = (fMax > 0) ? fBottom - (fBottom - fTop) * entry.getVal() / fMax : fBottom;
                m_barPaint.setColor(set.getColor(i));
                canvas.drawRect(fLeft, fBarTop, fLeft + fBarW, fBottom, m_barPaint);
                if (m_isDrawYValues) {
                    m_textPaint.setColor(m_nValueTextColor);
                    canvas.drawText(m_formatter.getFormattedValue(entry.getVal()), fLeft + fBarW / 2, fBarTop - fText * 0.3f, m_textPaint);
                }
            }
        }

        // Each x label is drawn within its slot, in a smaller size where it does not fit.
        m_textPaint.setColor(m_xLabels.getTextColor());
        for (int i = 0; i < m_data.getXVals().size(); i++) {
            float fLabelW = m_textPaint.measureText(m_data.getXVals().get(i));
            if (fLabelW > fSlot * 0.9f)
                m_textPaint.setTextSize(fText * fSlot * 0.9f / fLabelW);
            canvas.drawText(m_data.getXVals().get(i), fSlot * i + fSlot / 2, fH - fText * 0.3f, m_textPaint);
            m_textPaint.setTextSize(fText);
        }

        if (m_isDrawBorder)
            canvas.drawLine(0, fBottom, fW, fBottom, m_borderPaint);
    }
}
