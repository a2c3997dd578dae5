package com.appspot.sohguanh.KidsDrawAd;

import android.content.Context;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * A colour swatch that takes the given fractions of the screen's width and height. Touching a
 * swatch of a KidsDrawColorChooser makes its colour the chooser's selected colour and repaints the
 * chooser's preview in it.
 */
public class MyColorView extends View {

    private int m_color;
    private int m_width;
    private int m_height;

    public MyColorView(Context context, int color, WindowManager windowManager, float widthFraction, float heightFraction) {
        super(context);
        m_color = color;
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // Fractions are truncated: 1080 px times 0.15 gives 162.
        m_width = (int) (dm.widthPixels * widthFraction);
        m_height = (int) (dm.heightPixels * heightFraction);
        // Only swatches inside a chooser respond to touch; elsewhere they are plain colour blocks.
        if (context instanceof KidsDrawColorChooser) {
            final KidsDrawColorChooser chooser = (KidsDrawColorChooser) context;
            setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    chooser.m_selectedColor = m_color;
                    // The preview is itself a MyColorView, repainted through setColor.
                    chooser.m_selectedColorView.setColor(m_color);
                }
            });
        }
    }

    public void setColor(int color) {
        m_color = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Parent specs are ignored; the swatch is always its screen-based size.
        setMeasuredDimension(m_width, m_height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(m_color);
    }
}
