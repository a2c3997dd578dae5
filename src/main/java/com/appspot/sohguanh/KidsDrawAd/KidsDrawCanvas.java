/*
 * Records finger strokes and draws them on a View whose size comes from the screen metrics rather
 * than from its parent. onTouchEvent starts a PathInfo on a down event, extends it on moves, and
 * on up adds it to the finished list. onDraw paints the background, then each finished stroke in
 * order, then the live stroke, all through one Paint that every PathInfo reconfigures before it
 * draws. The colour, width and effect setters only change what the next stroke starts with; the
 * background applies at once. saveDraw renders the same picture into a bitmap and writes it out as
 * a PNG.
 */
package com.appspot.sohguanh.KidsDrawAd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The drawing surface: as wide as the screen and the given percent of its height. Each finger
 * stroke becomes a PathInfo with the colour, width and effects that are current when it starts.
 */
public class KidsDrawCanvas extends View {

    public static final int DEFAULT_DRAW_COLOR = Color.BLACK;
    public static final int DEFAULT_DRAW_WIDTH = 6;
    public static final int DEFAULT_BKGRD_COLOR = Color.WHITE;

    private int m_width;
    private int m_height;
    private int m_drawColor = DEFAULT_DRAW_COLOR;
    private int m_drawWidth = DEFAULT_DRAW_WIDTH;
    private int m_bkgrdColor = DEFAULT_BKGRD_COLOR;
    private MaskFilterInfo m_maskFilter;
    private ShaderInfo m_shader;
    private PathEffectInfo m_pathEffect;
    private ArrayList<PathInfo> m_pathArray = new ArrayList<PathInfo>();
    /** The stroke under the finger, null between strokes. */
    private PathInfo m_currentPath;
    private Paint m_paint;

    public KidsDrawCanvas(Context context, WindowManager windowManager, int heightPercent) {
        super(context);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        m_width = dm.widthPixels;
        // The multiplication comes before the integer division so little precision is lost: 1920
        // px at 75 percent gives 1920 * 75 / 100 = 1440 px, and any remainder is dropped.
        m_height = dm.heightPixels * heightPercent / 100;
        m_paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        // Every stroke is drawn as an outline along its points, never filled; the round cap and
        // join smooth the meeting points of the many short segments a finger produces.
        m_paint.setStyle(Paint.Style.STROKE);
        m_paint.setStrokeCap(Paint.Cap.ROUND);
        m_paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are ignored, so the view always asks for the full screen width and
        // the computed height.
        setMeasuredDimension(m_width, m_height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Filling the whole canvas first wipes the previous frame; strokes then paint in list
        // order, so later strokes cover earlier ones.
        canvas.drawColor(m_bkgrdColor);
        for (PathInfo path : m_pathArray)
            path.draw(canvas, m_paint);
        // The live stroke is painted last, so it shows above the finished strokes while the finger
        // is still down.
        if (m_currentPath != null)
            m_currentPath.draw(canvas, m_paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The effect objects are shared by reference, but the effect setters replace them
                // rather than change them, so a later menu choice leaves strokes already begun
                // untouched.
                m_currentPath = new PathInfo(m_drawColor, m_drawWidth, m_maskFilter, m_shader, m_pathEffect);
                m_currentPath.addPoint(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no stroke in progress, for example after a cancel or a clearCanvas
                // in mid-gesture, is refused.
                if (m_currentPath == null)
                    return false;
                // Android batches samples between move events, and adding each one keeps a fast
                // stroke from becoming a few long straight chords.
                for (int i = 0; i < event.getHistorySize(); i++)
                    m_currentPath.addPoint(event.getHistoricalX(i), event.getHistoricalY(i));
                m_currentPath.addPoint(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                if (m_currentPath == null)
                    return false;
                m_currentPath.addPoint(event.getX(), event.getY());
                m_pathArray.add(m_currentPath);
                m_currentPath = null;
                break;
            // A cancelled gesture drops the live stroke without keeping it.
            case MotionEvent.ACTION_CANCEL:
                m_currentPath = null;
                break;
            default:
                // Other actions, such as a second finger going down, are not handled.
                return false;
        }
        // Returning true for the down event is what makes the view receive the rest of the
        // gesture.
        invalidate();
        return true;
    }

    /**
     * The live list of finished strokes.
     */
    public ArrayList<PathInfo> getPathArray() {
        // This is not a copy; changing the list changes what is drawn, and clearCanvas empties it
        // for every holder.
        return m_pathArray;
    }

    public void setDrawColor(int color) {
        m_drawColor = color;
        invalidate();
    }

    public void setDrawThickness(int width) {
        m_drawWidth = width;
        invalidate();
    }

    public void setBackgrdColor(int color) {
        m_bkgrdColor = color;
        invalidate();
    }

    public void clearCanvas() {
        m_pathArray.clear();
        m_currentPath = null;
        invalidate();
    }

    public void setBlurMaskFilter() {
        m_maskFilter = new MaskFilterInfo(MaskFilterInfo.BLUR);
    }

    public void setEmbossMaskFilter() {
        m_maskFilter = new MaskFilterInfo(MaskFilterInfo.EMBOSS);
    }

    public void clearAllMaskFilter() {
        m_maskFilter = null;
    }

    public MaskFilterInfo getMaskFilter() {
        return m_maskFilter;
    }

    public void setMaskFilter(MaskFilterInfo maskFilter) {
        m_maskFilter = maskFilter;
    }

    public void setShaderColor(int color1, int color2, int color3) {
        m_shader = new ShaderInfo(color1, color2, color3);
    }

    public void clearAllShader() {
        m_shader = null;
    }

    public ShaderInfo getShader() {
        return m_shader;
    }

    public void setShader(ShaderInfo shader) {
        m_shader = shader;
    }

    public void setPathEffectShape(int shape) {
        m_pathEffect = new PathEffectInfo(shape);
    }

    public void clearAllPathEffect() {
        m_pathEffect = null;
    }

    public PathEffectInfo getPathEffect() {
        return m_pathEffect;
    }

    public void setPathEffect(PathEffectInfo pathEffect) {
        m_pathEffect = pathEffect;
    }

    /**
     * Writes the background and the strokes as a new PNG file into the app's own pictures folder,
     * which needs no storage permission; returns the file, or null when it could not be written.
     */
    public File saveDraw() {
        // Before layout, getWidth and getHeight are 0, so the screen-based size is used instead.
        Bitmap bitmap = Bitmap.createBitmap(getWidth() > 0 ? getWidth() : m_width,
                getHeight() > 0 ? getHeight() : m_height, Bitmap.Config.ARGB_8888);
        // draw runs onDraw into the bitmap, so the file gets the background and every stroke,
        // including any live one.
        draw(new Canvas(bitmap));
        try {
            File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            // createTempFile adds a unique part to the name, so repeated saves never overwrite one
            // another.
            File file = File.createTempFile("KidsDraw", ".png", dir);
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality argument has no effect on it.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                // The stream is closed even when compress throws.
                out.close();
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
