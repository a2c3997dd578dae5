/*
 * Builds a colour-picking screen in code: a title, a scrollable grid of swatches for the seventeen
 * colours in COLOR_LIST, a label, a larger swatch showing the current choice, and OK/Cancel
 * buttons, all stacked in a MyTableLayout. The caller learns the pick through the result code
 * itself rather than through an intent: OK returns m_selectedColor as the code, and Cancel returns
 * RESULT_CANCELED. onCreate must hide the title before init calls setContentView.
 * onSaveInstanceState keeps m_selectedColor so init can restore it when the activity is recreated,
 * such as after rotation.
 */
package com.appspot.sohguanh.KidsDrawAd;

import android.app.Activity;
import android.content.res.Configuration;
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
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class KidsDrawColorChooser extends Activity {

    /**
     * Order here sets grid position, four per row, so adding or removing entries changes the row
     * split computed in init.
     */
    private static int[] COLOR_LIST = {
        Color.BLACK, Color.BLUE, Color.CYAN, Color.DKGRAY, Color.GRAY, Color.GREEN, Color.LTGRAY, // common colors in Android SDK
        Color.MAGENTA, Color.RED, Color.WHITE, Color.YELLOW,  // common colors in Android SDK
        MyColor.LIGHT_PINK, MyColor.LIGHT_GREEN, MyColor.LIGHT_PURPLE, MyColor.BROWN, MyColor.ORANGE, MyColor.DARK_GREEN  // custom color
        };
    protected Resources m_resources;
    /**
     * Large swatch for the current choice, built in init from m_selectedColor once that value has
     * been settled.
     */
    protected MyColorView m_selectedColorView;
    /**
     * Value the OK button hands back as the result code; init overwrites it from saved state or
     * from the "default_color" extra.
     */
    protected int m_selectedColor = KidsDrawCanvas.DEFAULT_DRAW_COLOR;

    /**
     * Builds the whole view tree and picks the starting colour from the bundle or the launching
     * intent; onCreate calls it with its bundle.
     */
    public void init(Bundle savedInstanceState) {
        m_resources = getResources();
        int orientation = m_resources.getConfiguration().orientation;
        TextView titleview = new TextView(this);
        titleview.setPadding(10, 5, 10, 5);
        titleview.setGravity(Gravity.CENTER);
        // the draw color request, anything else background color
        if (getIntent().getIntExtra("req_type",KidsDraw.DRAW_COLOR_REQUEST) == KidsDraw.DRAW_COLOR_REQUEST)
            titleview.setText(m_resources.getString(R.string.selDrawColor));
        else
            titleview.setText(m_resources.getString(R.string.selBkgrndColor));
        titleview.setTextColor(m_resources.getColor(R.color.solid_blue));
        titleview.setTypeface(Typeface.DEFAULT_BOLD);
        // Height value passed to every grid swatch: 0.2 in landscape, 0.1 otherwise; in landscape
        // the selected-colour swatch later uses half of it.
        float colorHeight = 0.0f;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            colorHeight = 0.2f;
        else
            colorHeight = 0.1f;
        TableLayout tlayout = new TableLayout(this);
        TableRow.LayoutParams trowParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        trowParams.setMargins(4, 4, 4, 4);
        // calculate row and column size
        int rows = COLOR_LIST.length / 4;
        // With 17 colours, rows is 17 / 4 = 4 full rows (indices 0 to 15) and lastRowNoOfColumn is
        // 17 % 4 = 1, so a fifth row holds only index 16.
        int lastRowNoOfColumn = COLOR_LIST.length % 4;
        for (int i=0; i<rows; i++) {
            TableRow trow = new TableRow(this);
            for (int j=0; j<4; j++) {
                // Index i*4+j walks COLOR_LIST row by row; each swatch gets width value 0.2 and
                // the orientation-dependent height.
                MyColorView colorView = new MyColorView(this,COLOR_LIST[i*4+j],getWindowManager(),0.2f,colorHeight);
                colorView.invalidate(); // force drawing of component
                trow.addView(colorView,trowParams);
            }
            tlayout.addView(trow);
        }
        // Skipped when the list length is a multiple of 4; the partial row starts at rows*4, just
        // past the last full row.
        if (lastRowNoOfColumn > 0) {
            TableRow trow = new TableRow(this);
            for (int ii=0; ii<lastRowNoOfColumn; ii++) {
                MyColorView colorView = new MyColorView(this,COLOR_LIST[rows*4+ii],getWindowManager(),0.2f,colorHeight);
                colorView.invalidate(); // force drawing of component
                trow.addView(colorView,trowParams);
            }
            tlayout.addView(trow);
        }
        MyScrollView scrollview = null;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            scrollview = new MyScrollView(this, getWindowManager(),40);
        else
            scrollview = new MyScrollView(this, getWindowManager(),60);
        scrollview.setSmoothScrollingEnabled(true);
        scrollview.addView(tlayout);
        LinearLayout ll = new LinearLayout(this);
        Button okBtn = new Button(this);
        okBtn.setText(m_resources.getString(R.string.ok));
        okBtn.setGravity(Gravity.CENTER);
        okBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The colour travels as the result code, not in an intent, so the caller must
                    // read resultCode to get it.
                    setResult(m_selectedColor);
                    finish();
                }
            });
        Button cancelBtn = new Button(this);
        cancelBtn.setText(m_resources.getString(R.string.cancel));
        cancelBtn.setGravity(Gravity.CENTER);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // RESULT_CANCELED is 0, which no colour in COLOR_LIST equals, since each has a
                    // full alpha byte.
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
        LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        llparams.weight = 1.0f;
        ll.setGravity(Gravity.CENTER);
        ll.addView(okBtn,llparams);
        ll.addView(cancelBtn,llparams);
        MyTableLayout table = new MyTableLayout(this, getWindowManager());
        // The explicit indices 0 to 4 add children from top to bottom; each index must not exceed
        // the current child count, so these calls must stay in this sequence.
        table.addView(titleview,0,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        table.addView(scrollview,1,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        TextView selectedView = new TextView(this);
        selectedView.setTextColor(KidsDrawCanvas.DEFAULT_DRAW_COLOR);  // use default draw color for the label
        selectedView.setText(m_resources.getString(R.string.selectedColor));
        selectedView.setGravity(Gravity.CENTER_HORIZONTAL);
        table.addView(selectedView,2,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        // A restored bundle wins over the intent; getInt yields 0 for a missing key, and 0 then
        // leaves the field at DEFAULT_DRAW_COLOR.
        if (savedInstanceState != null) {
            int selectedColor = savedInstanceState.getInt("selectedColor");
            if (selectedColor != 0)
                m_selectedColor = selectedColor;
        }
        else {
            // With no "default_color" extra, the starting choice is white.
            m_selectedColor = getIntent().getIntExtra("default_color",Color.WHITE);
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            m_selectedColorView = new MyColorView(this,m_selectedColor, getWindowManager(),1.0f,colorHeight/2);
        else
            m_selectedColorView = new MyColorView(this,m_selectedColor, getWindowManager(),1.0f,colorHeight);
        m_selectedColorView.setPadding(5,5,5,5);
        m_selectedColorView.invalidate();  // force drawing
        table.addView(m_selectedColorView,3,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        table.addView(ll,4,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        table.setBackgroundColor(Color.WHITE);
        setContentView(table);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // no title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // init calls setContentView, so it must follow requestWindowFeature; Android rejects
        // feature requests once content has been added.
        init(savedInstanceState);
    }
    
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in init under the same key when the activity is recreated.
        outState.putInt("selectedColor",m_selectedColor);
    }
    
    public void onStart() {
        super.onStart();
    }
    
    public void onStop() {
        super.onStop();
    }

}
