package com.appspot.sohguanh.KidsDrawAd;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * One finger stroke with the colour, width and effects that were current when it was drawn. The
 * points are kept beside the Path, which is not Parcelable, so that it can be rebuilt.
 */
public class PathInfo implements Parcelable {

    private int m_color;
    private int m_width;
    private MaskFilterInfo m_maskFilter;
    private ShaderInfo m_shader;
    private PathEffectInfo m_pathEffect;
    /** x and y of each point; the first one starts the path, the others extend it. */
    private float[] m_points = new float[16];
    private int m_pointCount;
    private Path m_path = new Path();
    /** Made once from m_pathEffect, whose stamps depend on this stroke's width. */
    private PathEffect m_effect;

    public PathInfo(int color, int width, MaskFilterInfo maskFilter, ShaderInfo shader, PathEffectInfo pathEffect) {
        m_color = color;
        m_width = width;
        m_maskFilter = maskFilter;
        m_shader = shader;
        m_pathEffect = pathEffect;
    }

    public void addPoint(float x, float y) {
        // Grows only when full: the ninth point raises 16 floats to 32.
        if (m_pointCount * 2 == m_points.length)
            m_points = Arrays.copyOf(m_points, m_points.length * 2);
        m_points[m_pointCount * 2] = x;
        m_points[m_pointCount * 2 + 1] = y;
        // The first point moves to its place; each later one adds a straight segment.
        if (m_pointCount++ == 0)
            m_path.moveTo(x, y);
        else
            m_path.lineTo(x, y);
    }

    public void draw(Canvas canvas, Paint paint) {
        // Every stroke field of the shared Paint is set on each draw. A field left out would carry
        // over from the stroke drawn before.
        paint.setColor(m_color);
        paint.setStrokeWidth(m_width);
        paint.setMaskFilter(m_maskFilter == null ? null : m_maskFilter.getMaskFilter());
        // The gradient spans the whole canvas, not just the stroke. A new one is made on every
        // draw.
        paint.setShader(m_shader == null ? null : m_shader.getShader(canvas.getWidth(), canvas.getHeight()));
        // Built once, since this stroke's width never changes.
        if (m_effect == null && m_pathEffect != null)
            m_effect = m_pathEffect.getPathEffect(m_width);
        paint.setPathEffect(m_effect);
        canvas.drawPath(m_path, paint);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(m_color);
        out.writeInt(m_width);
        out.writeParcelable(m_maskFilter, flags);
        out.writeParcelable(m_shader, flags);
        out.writeParcelable(m_pathEffect, flags);
        // Only the used part of the array is written, always an even count.
        out.writeFloatArray(Arrays.copyOf(m_points, m_pointCount * 2));
    }

    public static final Parcelable.Creator<PathInfo> CREATOR = new Parcelable.Creator<PathInfo>() {
        public PathInfo createFromParcel(Parcel in) {
            ClassLoader loader = PathInfo.class.getClassLoader();
            // Arguments are evaluated left to right, so the reads match the order of
            // writeToParcel.
            PathInfo path = new PathInfo(in.readInt(), in.readInt(), in.readParcelable(loader),
                    in.readParcelable(loader), in.readParcelable(loader));
            float[] points = in.createFloatArray();
            // Replaying through addPoint rebuilds the Path with the same first move.
            for (int i = 0; i < points.length; i += 2)
                path.addPoint(points[i], points[i + 1]);
            return path;
        }

        public PathInfo[] newArray(int size) {
            return new PathInfo[size];
        }
    };
}
