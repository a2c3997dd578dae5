/*
 * Edits three shader colours. Each of three buttons launches KidsDrawColorChooser with its own
 * request code, and onActivityResult stores the returned colour in the matching field and repaints
 * that colour's ImageView preview. Starting colours come from saved state or from the
 * "shaderColor1" to "shaderColor3" extras. OK finishes with the three colours in intent extras,
 * while Cancel finishes without a result, which Android delivers as RESULT_CANCELED with no data,
 * so the caller tells the two apart by whether data is present.
 */
package com.appspot.sohguanh.KidsDrawAd;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

public class KidsDrawShaderColor extends Activity {
    
    /**
     * Request codes 1 to 3 tell onActivityResult which of the three colours a returning pick
     * replaces.
     */
    private static final int PICK_COLOR_REQUEST_1 = 1;
    private static final int PICK_COLOR_REQUEST_2 = 2;
    private static final int PICK_COLOR_REQUEST_3 = 3;
    private static String TAG = "KidsDrawShaderColor"; 
    private Resources m_resources;
    private Button m_btnTextColor1;
    private Button m_btnTextColor2;
    private Button m_btnTextColor3;
    private Button m_btnOk;
    private Button m_btnCancel;
    private int m_textColor1;
    private int m_textColor2;
    private int m_textColor3;
    private ImageView m_imgTextColor1;
    private ImageView m_imgTextColor2;
    private ImageView m_imgTextColor3;
    /**
     * One intent is shared by all three buttons; it carries no extras, so the chooser opens with
     * its white default and the draw-colour title.
     */
    private Intent m_colorIntent;
    
    private void init(Bundle savedInstanceState) {
        m_resources = getResources();
        m_colorIntent = new Intent();
        m_colorIntent.setClass(this,KidsDrawColorChooser.class);
        // These lookups need the shader_color layout, which is why onCreate calls setContentView
        // before init.
        m_imgTextColor1 = findViewById(R.id.imgColor1);
        m_imgTextColor2 = findViewById(R.id.imgColor2);
        m_imgTextColor3 = findViewById(R.id.imgColor3);
        // Values saved in onSaveInstanceState take precedence over the intent extras, whose
        // fallback is DEFAULT_DRAW_COLOR.
        if (savedInstanceState != null) {
            m_textColor1 = savedInstanceState.getInt("m_textColor1");
            m_textColor2 = savedInstanceState.getInt("m_textColor2");
            m_textColor3 = savedInstanceState.getInt("m_textColor3");
        }
        else {
            m_textColor1 = getIntent().getIntExtra("shaderColor1", KidsDrawCanvas.DEFAULT_DRAW_COLOR);
            m_textColor2 = getIntent().getIntExtra("shaderColor2", KidsDrawCanvas.DEFAULT_DRAW_COLOR);
            m_textColor3 = getIntent().getIntExtra("shaderColor3", KidsDrawCanvas.DEFAULT_DRAW_COLOR);
        }
        // Previews are filled here so they match the starting colours before any pick is made.
        m_imgTextColor1.setImageDrawable(new ColorDrawable(m_textColor1));
        m_imgTextColor2.setImageDrawable(new ColorDrawable(m_textColor2));
        m_imgTextColor3.setImageDrawable(new ColorDrawable(m_textColor3));
        m_btnTextColor1 = findViewById(R.id.btnTextColor1);
        m_btnTextColor1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startActivityForResult(m_colorIntent, PICK_COLOR_REQUEST_1);
                }
            });
        m_btnTextColor2 = findViewById(R.id.btnTextColor2);
        m_btnTextColor2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startActivityForResult(m_colorIntent, PICK_COLOR_REQUEST_2);
                }
            });
        m_btnTextColor3 = findViewById(R.id.btnTextColor3);
        m_btnTextColor3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startActivityForResult(m_colorIntent, PICK_COLOR_REQUEST_3);
                }
            });
        m_btnOk = findViewById(R.id.ok); 
        m_btnOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent data = new Intent();
                    data.putExtra("shaderColor1", m_textColor1);
                    data.putExtra("shaderColor2", m_textColor2);
                    data.putExtra("shaderColor3", m_textColor3);
                    // RESULT_CANCELED is used here with the colours in the intent, so callers read
                    // the extras rather than the code.
                    setResult(RESULT_CANCELED,data);
                    finish();
                }
            });
        m_btnCancel = findViewById(R.id.cancel); 
        m_btnCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // There is no setResult here, so the caller receives RESULT_CANCELED and a
                    // null intent.
                    finish();
                }
            });
    }

    /**
     * Each result code is the picked colour itself; a code of RESULT_CANCELED (0) leaves the
     * matching colour and preview unchanged, and unknown request codes are ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // the color chooser returns the picked color as result code, 0 means cancelled
        if (requestCode == PICK_COLOR_REQUEST_1) {
            if (resultCode != RESULT_CANCELED) {
                m_textColor1 = resultCode;
                m_imgTextColor1.setImageDrawable(new ColorDrawable(m_textColor1));   
            }
        }
        else if (requestCode == PICK_COLOR_REQUEST_2) {
            if (resultCode != RESULT_CANCELED) {
                m_textColor2 = resultCode;
                m_imgTextColor2.setImageDrawable(new ColorDrawable(m_textColor2));   
            }
        }
        else if (requestCode == PICK_COLOR_REQUEST_3) {
            if (resultCode != RESULT_CANCELED) {
                m_textColor3 = resultCode;
                m_imgTextColor3.setImageDrawable(new ColorDrawable(m_textColor3));   
            }
        }
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones read in init, so the three colours survive recreation.
        outState.putInt("m_textColor1",m_textColor1);
        outState.putInt("m_textColor2",m_textColor2);
        outState.putInt("m_textColor3",m_textColor3);
    }
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shader_color);
        init(savedInstanceState);
    }
    
}
