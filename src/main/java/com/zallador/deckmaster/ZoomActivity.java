/*
 * Full-screen image viewer. It hides the action bar, inflates a single ImageView into the base
 * container, loads the edata_url extra with Glide, and passes every touch on the image to a
 * ScaleGestureDetector. The first pinch copies the view's current image matrix and switches it to
 * MATRIX scaling. After that, each pinch step multiplies into one shared Matrix around the pinch
 * focus point. Nothing moves the image except scaling.
 */
package com.zallador.deckmaster;

import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zallador.data.ProjectData;

/**
 * edata_url 의 이미지를 전체 화면으로 보여줍니다. 두 손가락으로 확대/축소합니다.
 */
public class ZoomActivity extends BaseActivity
{
    private ImageView m_ivZoom = null;
    /**
     * Holds the running transform across gestures. For example, steps with factors 1.5 and then 2
     * leave a total scale of 3.
     */
    private final Matrix m_matrix = new Matrix();
    private ScaleGestureDetector m_scaleDetector = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        // The layout's root must itself be an ImageView, because the inflated view is cast
        // directly.
        m_ivZoom = (ImageView) LayoutInflater.from(this).inflate(R.layout.activity_zoom, null);
        getContainer().addView(m_ivZoom, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        Glide.with(this).load(getIntent().getStringExtra("edata_url")).diskCacheStrategy(ProjectData.CASHE).into(m_ivZoom);

        m_scaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener()
        {
            @Override
            public boolean onScale(ScaleGestureDetector detector)
            {
                // 처음 확대할 때 화면에 맞춘 상태에서 시작
                if (m_ivZoom.getScaleType() != ImageView.ScaleType.MATRIX)
                {
                    m_matrix.set(m_ivZoom.getImageMatrix());
                    m_ivZoom.setScaleType(ImageView.ScaleType.MATRIX);
                }
                m_matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                m_ivZoom.setImageMatrix(m_matrix);
                return true;
            }
        });

        m_ivZoom.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                // Every event goes to the detector, and its return value tells the view whether
                // the touch was consumed.
                return m_scaleDetector.onTouchEvent(event);
            }
        });
    }
}
