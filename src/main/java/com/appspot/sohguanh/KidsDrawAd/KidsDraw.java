/*
 * Builds a drawing screen in code: a drawing canvas beside an ad banner, with four equal buttons
 * pinned to the bottom, plus an options menu for saving, mask filters, shaders and path shapes.
 * The color, width, background and shader buttons open chooser activities with
 * startActivityForResult, and onActivityResult applies the returned value to the canvas and writes
 * it to the preference-backed store. The fields m_drawColor, m_drawWidth and m_bkgrdColor mirror
 * what the canvas holds, so onSaveInstanceState can put them into the bundle and init can restore
 * them, together with the stroke list and effects, after a restart such as a rotation. onCreate
 * must set the static KIDSDRAW_CONTEXT before calling init, because init passes it to every view
 * it builds.
 */
package com.appspot.sohguanh.KidsDrawAd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * KidsDraw Application Main class
 */

public class KidsDraw extends Activity {
	
	//One constant for each Activity that is expected to return result for the this Activity
	public static final int DRAW_COLOR_REQUEST = 1;
	/**
	 * Each request code must differ from the others, because onActivityResult relies on the code
	 * alone to tell which chooser has returned.
	 */
	public static final int DRAW_WIDTH_REQUEST = 2;	
	public static final int BKNDGRD_COLOR_REQUEST = 3;
	public static final int SHADER_COLOR_REQUEST = 4;
	
	/**
	 * The canvas keeps the strokes and the paint state, so this activity reads from it when saving
	 * and writes to it when restoring.
	 */
	private KidsDrawCanvas m_canvas;
	private Resources m_resources;
	/**
	 * Each value is sent to the canvas whenever it changes, so this copy always matches the canvas
	 * and can be saved straight into the bundle.
	 */
	private int m_drawColor;
	private int m_drawWidth;
	private int m_bkgrdColor;
	/**
	 * The same three Intent objects are reused on every click, and each click calls putExtra
	 * again, which replaces the extras left by the click before.
	 */
	private Intent m_drawColorIntent;
	private Intent m_drawWidthIntent;
	private Intent m_bkgrdColorIntent;
	/**
	 * Holds the last chosen color, width, background and shader colors in SharedPreferences, so a
	 * chooser opens on the user's previous choice even after the app restarts.
	 */
	private KidsDrawStore m_store;
	public static Context KIDSDRAW_CONTEXT ;
	
	private static String TAG = "KidsDraw";
	
	/**
	 * Only defaults are set here; the intents get their target classes in init, once the activity
	 * exists and can serve as their Context.
	 */
	public KidsDraw() {
		m_drawColor = KidsDrawCanvas.DEFAULT_DRAW_COLOR;
		m_drawWidth = KidsDrawCanvas.DEFAULT_DRAW_WIDTH;
		m_bkgrdColor = KidsDrawCanvas.DEFAULT_BKGRD_COLOR;
		m_drawColorIntent = new Intent();
		m_drawWidthIntent = new Intent();
		m_bkgrdColorIntent = new Intent();
	}
	
	/**
	 * Must run after KIDSDRAW_CONTEXT is set, since each view below is built with that context. A
	 * null savedInstanceState means a fresh start: the defaults are kept and the welcome dialog is
	 * shown.
	 */
	private void init(Bundle savedInstanceState)
	{
		m_resources = this.getResources();
		m_drawColorIntent.setClass(this, KidsDrawColorChooser.class);
		m_drawWidthIntent.setClass(this, KidsDrawWidthChooser.class);
		m_bkgrdColorIntent.setClass(this, KidsDrawColorChooser.class);
		
		//setup the persistent store
		m_store = new KidsDrawStore(getSharedPreferences(TAG, MODE_PRIVATE));
		
		//canvas + 4 buttons + assign attributes to each element		

		LinearLayout ll = new LinearLayout(KIDSDRAW_CONTEXT);
		// All four buttons share this one params object, and each has weight 1, so the bottom row
		// is split into four equal parts.
		LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lllp.gravity = android.view.Gravity.CENTER;
		lllp.weight = 1;		
		
		//1st Button from left : Color Chooser		
		Button colorBtn = new Button(KIDSDRAW_CONTEXT);
		colorBtn.setText(m_resources.getString(R.string.color));
		colorBtn.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				//since this passed by value, retrieve color from m_store will not fire off an unwanted putTextColorToStore()
				TextColorNode node = m_store.getTextColorFromStore();
				// The chooser opens on the last stored color rather than on m_drawColor, so the
				// stored choice is what persists across app restarts.
				m_drawColorIntent.putExtra("default_color", node.m_textColor);
				//instruct KidsDrawColorChooser which request it serves
				m_drawColorIntent.putExtra("req_type", DRAW_COLOR_REQUEST);
				startActivityForResult(m_drawColorIntent, DRAW_COLOR_REQUEST);
			}});		
		colorBtn.setLayoutParams(lllp);		
		
		//2nd Button from left : Thinckness Chooser		
		Button thicknessBtn = new Button(KIDSDRAW_CONTEXT);
		thicknessBtn.setText(m_resources.getString(R.string.width));
		thicknessBtn.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				//since this passed by value, retrieve width from m_store will not fire off an unwanted putTextWidthToStore()
				TextWidthNode node = m_store.getTextWidthFromStore();	
				// Unlike the color buttons, no req_type is sent, because the width chooser serves
				// a single kind of request.
				m_drawWidthIntent.putExtra("default_width", node.m_textWidth);				
				startActivityForResult(m_drawWidthIntent, DRAW_WIDTH_REQUEST);
			}});		
		thicknessBtn.setLayoutParams(lllp);		
		
		//3rd Button from left : Clear the canvas
		Button clearBtn = new Button(KIDSDRAW_CONTEXT);
		clearBtn.setText(m_resources.getString(R.string.clear));
		clearBtn.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				m_canvas.clearCanvas();
			}});		
		clearBtn.setLayoutParams(lllp);		
		
		//4th Button from left : Background Color
		Button bkgrndBtn = new Button(KIDSDRAW_CONTEXT);
		bkgrndBtn.setText(m_resources.getString(R.string.background));
		bkgrndBtn.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				//since this passed by value, retrieve color from m_store will not fire off an unwanted putBkgrdColorToStore()
				BkgrdColorNode node = m_store.getBkgrdColorFromStore();
				m_bkgrdColorIntent.putExtra("default_color", node.m_bkgrdColor);
				//instruct KidsDrawColorChooser which request it serves
				m_bkgrdColorIntent.putExtra("req_type", BKNDGRD_COLOR_REQUEST);
				startActivityForResult(m_bkgrdColorIntent, BKNDGRD_COLOR_REQUEST);
			}});		
		bkgrndBtn.setLayoutParams(lllp);		
				
		//---------------------------------------------------------------------		
		//Lets assign each button to an container linearlayout
		ll.setGravity(android.view.Gravity.CENTER_HORIZONTAL);		
		ll.addView(colorBtn);
		ll.addView(thicknessBtn);		
		ll.addView(clearBtn);
		ll.addView(bkgrndBtn);		
		
		//---------------------------------------------------------------------
		int orientation = m_resources.getConfiguration().orientation;	
		
		// Bundle.getInt returns 0 for a missing key, so 0 counts as not saved and the default is
		// kept. As a result, a color that really is 0 (transparent black) cannot be restored and
		// falls back to the default.
		if (savedInstanceState != null) { //restore colors & thinkness stored from previous activity instance 		
		  int drawColor = savedInstanceState.getInt("drawColor");
		  if (drawColor != 0) { m_drawColor = drawColor; }		  
		  int drawWidth = savedInstanceState.getInt("drawThickness");
		  if (drawWidth != 0) { m_drawWidth = drawWidth; }		
		  int bkgrndColor = savedInstanceState.getInt("backgrdColor");
		  if (bkgrndColor != 0) { m_bkgrdColor = bkgrndColor; }		  
		}
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {			
			m_canvas = new KidsDrawCanvas(KIDSDRAW_CONTEXT, getWindowManager(), 100);
		}
		else {				
			m_canvas = new KidsDrawCanvas(KIDSDRAW_CONTEXT, getWindowManager(), 100);
		}		
		
		// These setters run after the canvas exists and before any strokes are restored, so the
		// restored strokes appear on the right background.
		m_canvas.setDrawColor(m_drawColor);
    	m_canvas.setDrawThickness(m_drawWidth);
    	m_canvas.setBackgrdColor(m_bkgrdColor);
		
    	if (savedInstanceState != null) {
    		//restore mask filter from previous activity instance
    		MaskFilterInfo maskFilterInfo = savedInstanceState.getParcelable("maskFilter");
    		if (maskFilterInfo != null) {
    			m_canvas.setMaskFilter(maskFilterInfo);
    		}
    		//restore shader effect from previous activity instance
    		ShaderInfo shaderInfo = savedInstanceState.getParcelable("shader");
    		if (shaderInfo != null) {
    			m_canvas.setShader(shaderInfo);
    		}
    		//restore path effect from previous activity instance
    		PathEffectInfo pathEffectInfo = savedInstanceState.getParcelable("pathEffect");
    		if (pathEffectInfo != null) {
    			m_canvas.setPathEffect(pathEffectInfo);
    		}
    		//restore pathArray from previous activity instance
    		ArrayList<PathInfo> pathArray = savedInstanceState.getParcelableArrayList("pathArray");    		    		
    		
    		// The path list is only saved when it has entries, so a null here just means there
    		// were no strokes to restore.
    		if (pathArray != null && pathArray.isEmpty() == false) {
    			//copy back the path array data into Canvas object so that we do not have 
    			//duplicate pathArray object
    			ArrayList<PathInfo> canvasPathArray = m_canvas.getPathArray();
    			Iterator<PathInfo> itr = pathArray.iterator();
    			while(itr.hasNext()) {
    				PathInfo path = itr.next();
    				canvasPathArray.add(path);	
    			}
    			pathArray.clear();
    			m_canvas.invalidate();
    		}    		
    	}
    	
        // LinearLayout is horizontal by default, so the banner is added first and comes before the
        // canvas in that row.
        LinearLayout canvasLayout = new LinearLayout(KIDSDRAW_CONTEXT);        
        //Add Banner Ad at 320x50
        AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        canvasLayout.addView(adView);        
        canvasLayout.addView(m_canvas);                 
        
        RelativeLayout rlayout = new RelativeLayout(this);
        rlayout.setBackgroundResource(R.drawable.solid_white);
        
        // The canvas row is aligned to the top and fills the parent, while the button row below is
        // aligned to the bottom with wrap-content height. The buttons are added later, so they are
        // drawn on top of the lower edge of the canvas area.
        RelativeLayout.LayoutParams canvasParams = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        canvasParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlayout.addView(canvasLayout, canvasParams);
        
        RelativeLayout.LayoutParams buttonParams =           
        	new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlayout.addView(ll, buttonParams);
        setContentView(rlayout);
        
        // Initiate a generic request to load it with an ad
        adView.loadAd(new AdRequest());
		
        //the "firstTime" flag in the saved state keeps the welcome dialog
        //from popping up every time the user rotates the device
    	if (savedInstanceState == null || savedInstanceState.getInt("firstTime") == 0) {    		    		
    		KidsDrawDialog dialog = new KidsDrawDialog(this, 0, m_resources.getString(R.string.welcome));
    		dialog.show();
        }			
	}
	
	//Capture results from previous Activity
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {    	
        // For color and width, the chosen value travels in resultCode itself, not in the Intent.
        // RESULT_CANCELED is 0, so a chosen value of 0 is treated as no choice. A white color,
        // 0xFFFFFFFF, arrives as -1 and is applied.
        if (requestCode == DRAW_COLOR_REQUEST) {
            if (resultCode != RESULT_CANCELED) {    
            	m_drawColor = resultCode;
                // The value is written to the store as well as applied, so the next time the
                // chooser opens it starts on this value.
                m_store.putTextColorToStore(new TextColorNode(m_drawColor)); //not an heavy weight operation so ok to call here directly.
                m_canvas.setDrawColor(m_drawColor);                
            }
        } else if (requestCode == DRAW_WIDTH_REQUEST) {
        	if (resultCode != RESULT_CANCELED) {
        		m_drawWidth = resultCode;
                m_store.putTextWidthToStore(new TextWidthNode(m_drawWidth ));
                m_canvas.setDrawThickness(m_drawWidth);
            }
        } else if (requestCode == BKNDGRD_COLOR_REQUEST) {
            if (resultCode != RESULT_CANCELED) {    
            	m_bkgrdColor = resultCode;
                m_store.putBkgrdColorToStore(new BkgrdColorNode(m_bkgrdColor)); //not an heavy weight operation so ok to call here directly.
                m_canvas.setBackgrdColor(m_bkgrdColor);
            }
        } else if (requestCode == SHADER_COLOR_REQUEST) {
        	// The shader colors come back as extras, not as resultCode. They are applied only when
        	// resultCode is RESULT_CANCELED and data is present, and any extra that is missing
        	// reads as 0.
        	if (resultCode == RESULT_CANCELED && data != null) {    
        		//retrieve the 3 shader colors from intent and assign 
        		int shaderColor1 = data.getIntExtra("shaderColor1", 0);
        		int shaderColor2 = data.getIntExtra("shaderColor2", 0);
        		int shaderColor3 = data.getIntExtra("shaderColor3", 0);        		
                m_store.putShaderColorToStore(new ShaderColorNode(shaderColor1, shaderColor2, shaderColor3)); //not an heavy weight operation so ok to call here directly.
                m_canvas.setShaderColor(shaderColor1, shaderColor2, shaderColor3);
            }
        }
     }

	/**
	 * KIDSDRAW_CONTEXT has to be set before init, because every view init builds is given this
	 * static context.
	 */
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		KIDSDRAW_CONTEXT = this;
		init(savedInstanceState);		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// This value is always 1, so init shows the welcome dialog only when there is no saved
		// state, and not after a rotation.
		outState.putInt("firstTime", 1);		
		outState.putInt("drawColor", m_drawColor); 
		outState.putInt("drawThickness", m_drawWidth);
		outState.putInt("backgrdColor", m_bkgrdColor);		
		ArrayList<PathInfo> pathArray = m_canvas.getPathArray();
		// An empty list is not put in the bundle, and init reads that as having no strokes to
		// restore.
		if (pathArray != null && pathArray.isEmpty() == false) {
			outState.putParcelableArrayList("pathArray", pathArray);
		}
		// These three may be null if no effect is set; init checks each for null before applying
		// it.
		outState.putParcelable("maskFilter", m_canvas.getMaskFilter());
		outState.putParcelable("shader", m_canvas.getShader());
		outState.putParcelable("pathEffect", m_canvas.getPathEffect());
	}

	@Override
	public void onStart() {
		super.onStart();		
	}

	@Override
	public void onStop() {
		super.onStop();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The views were built in onCreate; the static context must not keep this activity alive.
		KIDSDRAW_CONTEXT = null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean res = super.onCreateOptionsMenu(menu);
		
		// The item IDs repeat across groups (for example blur, the shader settings and the snake
		// path are all 0), so onOptionsItemSelected must check the group ID first, and both
		// methods must use the same numbers.
		int saveItemId = 0;
		int maskSubMenuId = 1;
		int shadeSubMenuId = 2;
		int pathSubMenuId = 3;
		int aboutItemId = 4;
		int exitItemId = 5;
		int saveGroupId = 0;
		int maskGroupId = 1;
		int shadeGroupId = 2;
		int pathGroupId = 3;
		
		menu.add(saveGroupId, saveItemId, 0, m_resources.getString(R.string.save));
		
		// The three submenu headers are in group 0 with IDs 1 to 3. In onOptionsItemSelected,
		// group 0 handles only IDs 0, 4 and 5, so tapping a header triggers nothing there.
		SubMenu maskMenu = menu.addSubMenu(saveGroupId, maskSubMenuId, 0, m_resources.getString(R.string.mask));		
		
		int blurItemId = 0;
		int embossItemId = 1;
		int clearAllMaskFilterItemId = 2;
		maskMenu.add(maskGroupId, blurItemId, 0, m_resources.getString(R.string.mask_blur));
		maskMenu.add(maskGroupId, embossItemId, 0, m_resources.getString(R.string.mask_emboss));
		maskMenu.add(maskGroupId, clearAllMaskFilterItemId, 0, m_resources.getString(R.string.mask_clear_all));
		
		SubMenu shadeMenu = menu.addSubMenu(saveGroupId, shadeSubMenuId, 0, m_resources.getString(R.string.shade));
		
		int shaderItemId = 0;
		int clearItemId = 1;
		shadeMenu.add(shadeGroupId, shaderItemId, 0, m_resources.getString(R.string.shade_settings));
		shadeMenu.add(shadeGroupId, clearItemId, 0, m_resources.getString(R.string.shade_clear_all));
		
		
		SubMenu pathMenu = menu.addSubMenu(saveGroupId, pathSubMenuId, 0, m_resources.getString(R.string.path));
		
		int pathSnakeItemId = 0;
		int pathCircleItemId = 1;
		int pathOvalItemId = 2;
		int pathRectItemId = 3;
		int pathRoundRectItemId = 4;
		int pathTriangleItemId = 5;
		int clearAllPathEffectItemId = 6;
		pathMenu.add(pathGroupId, pathSnakeItemId, 0, m_resources.getString(R.string.path_snake));
		pathMenu.add(pathGroupId, pathCircleItemId, 0, m_resources.getString(R.string.path_circle));
		pathMenu.add(pathGroupId, pathOvalItemId, 0, m_resources.getString(R.string.path_oval));
		pathMenu.add(pathGroupId, pathRectItemId, 0, m_resources.getString(R.string.path_rect));
		pathMenu.add(pathGroupId, pathRoundRectItemId, 0, m_resources.getString(R.string.path_round_rect));
		pathMenu.add(pathGroupId, pathTriangleItemId, 0, m_resources.getString(R.string.path_triangle));
		pathMenu.add(pathGroupId, clearAllPathEffectItemId, 0, m_resources.getString(R.string.path_clear_all));
		
		menu.add(saveGroupId, aboutItemId, 0, m_resources.getString(R.string.about));
		menu.add(saveGroupId, exitItemId, 0, m_resources.getString(R.string.exit));
		// Returns whatever the superclass returned.
		return res;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = super.onOptionsItemSelected(item);
		
		// These literals must match the group and item IDs chosen in onCreateOptionsMenu: group 0
		// holds save, about and exit; group 1 the mask filters; group 2 the shaders; group 3 the
		// path shapes.
		if (item.getGroupId() == 0) {
			
			if (item.getItemId() == 0) {
				// The canvas does the saving itself; this activity only starts it.
				m_canvas.saveDraw();
			} else if (item.getItemId() == 4) {
				KidsDrawDialog dialog = new KidsDrawDialog(this, 0, m_resources.getString(R.string.aboutMsg));
	    		dialog.show();
			} else if (item.getItemId() == 5) {
				// finish() ends this activity, which leads to onDestroy, where the static context
				// is cleared.
				this.finish();
			}
			
		} else if (item.getGroupId() == 1) {
			//Mask & Emboss Mask Filter
			if (item.getItemId() == 0) {
				m_canvas.setBlurMaskFilter();
			} else if (item.getItemId() == 1) {
				m_canvas.setEmbossMaskFilter();
			} else if (item.getItemId() == 2) {
				m_canvas.clearAllMaskFilter();
			}
			
		} else if (item.getGroupId() == 2) {
			//Shader
			if (item.getItemId() == 0) {				
				// A new Intent is made each time, seeded with the three stored shader colors. The
				// answer comes back through onActivityResult under SHADER_COLOR_REQUEST.
				Intent shaderIntent = new Intent();				
				shaderIntent.setClass(this, KidsDrawShaderColor.class);
				ShaderColorNode node = m_store.getShaderColorFromStore();
				shaderIntent.putExtra("shaderColor1", node.m_shaderColor1);
				shaderIntent.putExtra("shaderColor2", node.m_shaderColor2);
				shaderIntent.putExtra("shaderColor3", node.m_shaderColor3);
				startActivityForResult(shaderIntent, SHADER_COLOR_REQUEST);				
			} else if (item.getItemId() == 1) {
				m_canvas.clearAllShader();
			}
		} else if (item.getGroupId() == 3) {
			if (item.getItemId() == 0) {
				// Each path item sends the canvas one PathEffectInfo shape constant, and item 6
				// removes every path effect.
				m_canvas.setPathEffectShape(PathEffectInfo.SNAKE);
			} else if (item.getItemId() == 1) {
				m_canvas.setPathEffectShape(PathEffectInfo.CIRCLE);
			} else if (item.getItemId() == 2) {
				m_canvas.setPathEffectShape(PathEffectInfo.OVAL);
			} else if (item.getItemId() == 3) {
				m_canvas.setPathEffectShape(PathEffectInfo.RECT);
			} else if (item.getItemId() == 4) {
				m_canvas.setPathEffectShape(PathEffectInfo.ROUND_RECT);
			} else if (item.getItemId() == 5) {
				m_canvas.setPathEffectShape(PathEffectInfo.TRIANGLE);
			} else if (item.getItemId() == 6) {
				m_canvas.clearAllPathEffect();
			}
		}

		// Returns the superclass result whether or not one of the branches above handled the item.
		return res;
	}
	
}
