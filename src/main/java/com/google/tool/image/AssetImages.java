/*
 * Loads images stored back to back in one packed asset file and turns them into bitmaps,
 * density-scaled drawables or nine-patch drawables. loadBitmap cuts one image out of the file
 * using the offsets table. getBitmap and getDrawable put that behind separate static caches of
 * soft references, so entries the garbage collector clears are simply reloaded. toDrawable and
 * getNinePatch read the screen density once into a shared static field and scale each result by
 * density squared over the high-density constant.
 */
package com.google.tool.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.tool.StringConstants;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class AssetImages {

	public static Bitmap getBitmap (Context context, int resId) {
		Bitmap source;
		// A cached entry whose bitmap was reclaimed falls through to a reload and a fresh cache
		// entry. Failed loads are not cached, so each call retries them.
		if (bitmapCache.containsKey(resId)) {
			source = ((SoftReference<Bitmap>) bitmapCache.get(resId)).get();
			if (source != null)
				return source;
		}
		source = loadBitmap(context, resId);
		if (source != null)
			bitmapCache.put(resId, new SoftReference<Bitmap>(source));
		return source;
	}
	
	public static Drawable toDrawable (Context context, Bitmap bitmap) {
		// Zero means the density has not been read yet; the first call with any context fills it
		// for all later calls in this class.
		if (density == 0) {
			DisplayMetrics dm = new DisplayMetrics();
	        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
	        density = dm.densityDpi;
		}
		BitmapDrawable bd = new BitmapDrawable(bitmap);
		// Target density is density*density/240: a 320 dpi screen gives 426 (320*320/240 = 426.67,
		// truncated), 240 dpi gives 240 and 160 dpi gives 106.
		bd.setTargetDensity((int) (density * (1.0f * density / DisplayMetrics.DENSITY_HIGH)));
		return bd;
	}
	
	// reads image number fileId out of the packed asset file
	public static Bitmap loadBitmap(Context context, int fileId) {
        	Bitmap source = null;
        	InputStream is = null;
        	try {
        		is = context.getAssets().open(StringConstants.IMGPAK);
        		DataInputStream in = new DataInputStream(is);
        		// Image n occupies the bytes from offsets[n-1] up to offsets[n], so image 2 skips
        		// 2911 bytes and reads 3935-2911 = 1024 bytes. Valid ids run from 1 to 15; an id
        		// of 0, or 16 and above, throws an index exception that is caught below and yields
        		// null.
        		in.skipBytes(offsets[fileId - 1]);
        		byte[] b = new byte[offsets[fileId] - offsets[fileId - 1]];
        		in.readFully(b);
        		source = BitmapFactory.decodeByteArray(b, 0, b.length);
            } catch (Exception e) {
            	// Any exception yields null. decodeByteArray itself returns null, without
            	// throwing, for bytes it cannot decode.
            	source = null;
            	System.gc();
            } finally {
            	try {
                    if (is != null)
                     //释放输入流
                        is.close();
                } catch (IOException e) {
                }
            }
            return source;
    }

    private static int density;
    
	private static Map bitmapCache = new HashMap();
	private static Map drawableCache = new HashMap();
	private static Map patchCache = new HashMap();

	// byte offsets of the images inside the packed asset file
	private static final int[] offsets = new int[] {0, 2911, 3935, 4980, 5800, 6955, 12202, 17545, 21034, 28807, 41610, 42040, 45264, 48179, 54261, 60483};

	public static Drawable getDrawable (Context context, int resId) {
		if (drawableCache.containsKey(resId)) {
			SoftReference<Drawable> drawable = (SoftReference<Drawable>) drawableCache.get(resId);
			Drawable result = drawable.get();
			if (result != null)
				return result;
		}
		// This path calls loadBitmap directly, so the bitmap it decodes does not go into the
		// bitmap cache; only the drawable is cached. A failed load returns null and leaves no
		// cache entry.
		Bitmap source = loadBitmap(context, resId);
		if (source == null)
			return null;
		Drawable result = toDrawable(context, source);
		drawableCache.put(resId, new SoftReference<Drawable>(result));
		return result;
	}
	
	public static NinePatchDrawable getNinePatch (Context context, int resId) {
        try {
            // A null bitmap, or a chunk that parse rejects (a zero flag returns null, and an empty
            // or odd division count throws), ends in an exception caught below, so each of these
            // failures returns null.
            Bitmap bitmap = getBitmap(context, resId);
            byte[] ninePatchRawChunk = bitmap.getNinePatchChunk();
            // Bitmaps decoded without nine-patch data carry no chunk, and those return null here.
            if (!NinePatch.isNinePatchChunk(ninePatchRawChunk)) {
                return null;
            }

            Rect rect = new Rect();
            NinePatchChunk ninePatchChunk = NinePatchChunk.parse(ninePatchRawChunk);
            // The padding comes from the parsed chunk, while the raw chunk bytes are passed on
            // unchanged for drawing.
            NinePatchDrawable result = new NinePatchDrawable(bitmap, ninePatchRawChunk, ninePatchChunk.padding, null);
            result.getPadding(rect);
            if (density == 0) {
    			DisplayMetrics dm = new DisplayMetrics();
    	        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
    	        density = dm.densityDpi;
    		}
            // Uses the same lazy density read and density-squared scaling as toDrawable.
            result.setTargetDensity((int) (density * (1.0f * density / DisplayMetrics.DENSITY_HIGH)));
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
	
}
