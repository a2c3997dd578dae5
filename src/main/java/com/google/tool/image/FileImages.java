/*
 * Loads bitmaps from file paths on external storage and wraps them as density-scaled drawables,
 * keyed by the path string. getBitmap and getDrawable each keep a static map of soft references
 * and reload when an entry has been reclaimed. toDrawable reads the screen density once into a
 * static field. Unmounted storage, a missing file, an I/O error or running out of memory all come
 * back as null.
 */
package com.google.tool.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class FileImages {

	public static Bitmap getBitmap (Context context, String name) {
		Bitmap source;
		// The key is the exact path string, so two spellings of the same file make two entries.
		if (bitmapCache.containsKey(name)) {
			source = ((SoftReference<Bitmap>) bitmapCache.get(name)).get();
			if (source != null)
				return source;
		}
		source = loadBitmap(context, name);
		if (source != null)
			bitmapCache.put(name, new SoftReference<Bitmap>(source));
		return source;
	}
	
	public static Drawable toDrawable (Context context, Bitmap bitmap) {
		if (density == 0) {
			DisplayMetrics dm = new DisplayMetrics();
	        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
	        density = dm.densityDpi;
		}
		BitmapDrawable bd = new BitmapDrawable(bitmap);
		// Target density is density*density/240; for example, 480 dpi gives 960.
		bd.setTargetDensity((int) (density * (1.0f * density / DisplayMetrics.DENSITY_HIGH)));
		return bd;
	}
	
	public static Bitmap loadBitmap(Context context, String fileName) {
        	Bitmap source = null;
        	InputStream is = null;
        	try {
            	String state = Environment.getExternalStorageState();
            	// The file is opened only when storage reports mounted and the file exists;
            	// otherwise source stays null and no exception is raised. The name is used as a
            	// full path and is not resolved against the storage directory.
            	if (Environment.MEDIA_MOUNTED.equals(state)){
            		File f = new File(fileName);
            		if (f.exists()) {
    	        		is = new FileInputStream(fileName);
    	                source = BitmapFactory.decodeStream(is);
            		}
            	}
            } catch (IOException e) {
            } catch (OutOfMemoryError o) {
            	// Running out of memory while decoding is caught, a collection is requested, and
            	// null is returned.
            	System.gc();
            } finally {
            	try {
                    if (is != null) {
                    	//释放输入流
                    	is.close();
                    }
                } catch (IOException e) {
                }
            }
            return source;
    }

    private static int density;
    
	private static Map bitmapCache = new HashMap();
	private static Map drawableCache = new HashMap();

	public static Drawable getDrawable (Context context, String name) {
		if (drawableCache.containsKey(name)) {
			SoftReference<Drawable> drawable = (SoftReference<Drawable>) drawableCache.get(name);
			Drawable result = drawable.get();
			if (result != null)
				return result;
		}
		// Loads straight from disk and skips the bitmap cache, so a bitmap fetched here is not
		// shared with getBitmap.
		Bitmap source = loadBitmap(context, name);
		if (source == null)
			return null;
		Drawable result = toDrawable(context, source);
		drawableCache.put(name, new SoftReference<Drawable>(result));
		return result;
	}
	
}
