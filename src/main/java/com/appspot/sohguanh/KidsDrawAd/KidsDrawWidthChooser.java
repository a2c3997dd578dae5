/*
 * Builds a line-width picker in code: a title, a SeekBar from 0 to WIDTH_MAX, a label showing the
 * current width, and OK/Cancel buttons, all in a MyTableLayout. OK returns the width as the result
 * code, and Cancel returns RESULT_CANCELED. onSaveInstanceState keeps m_newWidth and init restores
 * it, so a rotated screen resumes at the same value.
 */
package com.appspot.sohguanh.KidsDrawAd;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class KidsDrawWidthChooser extends Activity {

    /**
     * Upper bound of the slider, so widths picked by dragging fall in the range 1 to 50.
     */
    private static int WIDTH_MAX = 50;
    private TextView m_progressView;
    /**
     * Current width: set from saved state or from the "default_width" extra, updated by the
     * slider, and returned by OK.
     */
    private int m_newWidth = KidsDrawCanvas.DEFAULT_DRAW_WIDTH;

    public void init(Bundle savedInstanceState) {
        // prepare title
        Resources res = getResources();
        int orientation = res.getConfiguration().orientation;
        TextView titleview = new TextView(this);
        titleview.setPadding(10, 5, 10, 5);
        titleview.setGravity(Gravity.CENTER);
        titleview.setText(res.getString(R.string.selWidth));
        titleview.setTextColor(res.getColor(R.color.solid_blue));
        titleview.setTypeface(Typeface.DEFAULT_BOLD);
        SeekBar seekBar = new SeekBar(this);
        seekBar.setPadding(10, 5, 10, 5);
        seekBar.setMax(WIDTH_MAX);
        // getInt gives 0 for a missing key; 0 is skipped, which leaves DEFAULT_DRAW_WIDTH from the
        // field initialiser.
        if (savedInstanceState != null) {
            int selectedWidth = savedInstanceState.getInt("selectedWidth");
            if (selectedWidth != 0)
                m_newWidth = selectedWidth;
        }
        else {
            m_newWidth = getIntent().getIntExtra("default_width",KidsDrawCanvas.DEFAULT_DRAW_WIDTH);
        }
        // Set before the listener is attached: setProgress can notify a listener at once, and the
        // listener writes to m_progressView, which is still null at this point.
        seekBar.setProgress(m_newWidth);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress 0 becomes width 1, so a slider pick never yields 0, which as a
                    // result code would equal RESULT_CANCELED.
                    if (progress == 0)
                        m_newWidth = 1;
                    else
                        m_newWidth = progress;
                    m_progressView.setText(""+m_newWidth);
                }

                public void onStartTrackingTouch(SeekBar seekBar) {}
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });
        m_progressView = new TextView(this);
        m_progressView.setPadding(10, 5, 10, 5);
        m_progressView.setGravity(Gravity.CENTER);
        m_progressView.setTextColor(res.getColor(R.color.solid_blue));
        m_progressView.setText(""+m_newWidth);
        m_progressView.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout ll = new LinearLayout(this);
        Button okBtn = new Button(this);
        okBtn.setText(res.getString(R.string.ok));
        okBtn.setGravity(Gravity.CENTER);
        okBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The width is the result code itself; if the slider was never moved, it is
                    // the starting value unchanged.
                    setResult(m_newWidth);
                    finish();
                }
            });
        Button cancelBtn = new Button(this);
        cancelBtn.setText(res.getString(R.string.cancel));
        cancelBtn.setGravity(Gravity.CENTER);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
        // Equal weights split the row evenly between OK and Cancel.
        LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        llparams.weight = 1.0f;
        ll.setGravity(Gravity.CENTER);
        ll.addView(okBtn,llparams);
        ll.addView(cancelBtn,llparams);
        MyTableLayout table = new MyTableLayout(this,getWindowManager());
        // Indices 0 to 3 add the children from top to bottom in call order.
        table.addView(titleview,0,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        table.addView(seekBar,1,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        table.addView(m_progressView,2,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        table.addView(ll,3,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        table.setBackgroundColor(Color.WHITE);
        setContentView(table);        
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // no title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // init ends with setContentView, so it must come after requestWindowFeature.
        init(savedInstanceState);
    }
    
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in init under the same key.
        outState.putInt("selectedWidth",m_newWidth);
    }
    
    public void onStart() {
        super.onStart();
    }
    
    public void onStop() {
        super.onStop();
    }
}
