/*
 * Fixes the scroll view's height to a percent of the display height by replacing the parent's
 * height spec with an EXACTLY spec; for example, 40 percent of 1920 px gives 768 px. The width is
 * measured as the parent asks.
 */
package com.appspot.sohguanh.KidsDrawAd;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ScrollView;

/**
 * A ScrollView whose height is the given percent of the screen's height.
 */
public class MyScrollView extends ScrollView {

    private int m_height;

    public MyScrollView(Context context, WindowManager windowManager, int heightPercent) {
        super(context);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        m_height = dm.heightPixels * heightPercent / 100;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(m_height, MeasureSpec.EXACTLY));
    }
}
