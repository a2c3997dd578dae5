package com.appspot.sohguanh.KidsDrawAd;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TableLayout;

/**
 * The TableLayout that holds a chooser, as wide as the screen. Its rows take their own heights: the
 * choosers add them with FILL_PARENT heights, which in a table of bounded height would give all of
 * it to the first row.
 */
public class MyTableLayout extends TableLayout {

    private int m_width;

    public MyTableLayout(Context context, WindowManager windowManager) {
        super(context);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        m_width = dm.widthPixels;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both parent specs are replaced. The width is exactly the screen's, and the height is
        // unbounded, so the table may be taller than its parent.
        super.onMeasure(MeasureSpec.makeMeasureSpec(m_width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }
}
