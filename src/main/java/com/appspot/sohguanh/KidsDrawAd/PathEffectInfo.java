/*
 * Keeps a shape code and turns it into a PathEffect sized from a stroke's width. SNAKE gives a
 * rounded, jittered line, and every other code gives one small shape stamped repeatedly along the
 * path. Only the code goes through a Parcel, so the effect is rebuilt after unparcelling.
 */
package com.appspot.sohguanh.KidsDrawAd;

import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.DiscretePathEffect;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The path effect of the Path menu: a wavy snake line, or a shape stamped along the stroke. Kept as
 * its shape so that it can be parcelled.
 */
public class PathEffectInfo implements Parcelable {

    public static final int SNAKE = 0;
    public static final int CIRCLE = 1;
    public static final int OVAL = 2;
    public static final int RECT = 3;
    public static final int ROUND_RECT = 4;
    public static final int TRIANGLE = 5;

    private int m_shape;

    public PathEffectInfo(int shape) {
        m_shape = shape;
    }

    /**
     * The stamps grow with the stroke width.
     */
    public PathEffect getPathEffect(float strokeWidth) {
        // A width of 6 gives a size of 18 and a half of 9, so the stamps are 18 px across and the
        // snake's segments are 18 px long.
        float size = strokeWidth * 2 + 6;
        float half = size / 2;
        if (m_shape == SNAKE) {
            // ComposePathEffect applies the inner DiscretePathEffect first, cutting the path into
            // segments of about size length and shifting each by up to half; the CornerPathEffect
            // then rounds the resulting corners with radius size.
            return new ComposePathEffect(new CornerPathEffect(size), new DiscretePathEffect(size, half));
        }
        Path stamp = new Path();
        if (m_shape == CIRCLE) {
            stamp.addCircle(0, 0, half, Path.Direction.CW);
        } else if (m_shape == OVAL) {
            // The oval is size wide and half tall.
            stamp.addOval(new RectF(-half, -half / 2, half, half / 2), Path.Direction.CW);
        } else if (m_shape == RECT) {
            stamp.addRect(-half, -half, half, half, Path.Direction.CW);
        } else if (m_shape == ROUND_RECT) {
            stamp.addRoundRect(new RectF(-half, -half, half, half), half / 2, half / 2, Path.Direction.CW);
        } else {
            stamp.moveTo(0, -half);
            stamp.lineTo(half, half);
            stamp.lineTo(-half, half);
            stamp.close();
        }
        // Stamps are placed size * 1.5 apart (27 px for width 6), which leaves gaps between them;
        // the phase of 0 starts at the path's beginning, and ROTATE turns each stamp to follow the
        // direction of the path.
        return new PathDashPathEffect(stamp, size * 1.5f, 0, PathDashPathEffect.Style.ROTATE);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // createFromParcel reads back exactly this one int.
        out.writeInt(m_shape);
    }

    public static final Parcelable.Creator<PathEffectInfo> CREATOR = new Parcelable.Creator<PathEffectInfo>() {
        public PathEffectInfo createFromParcel(Parcel in) {
            return new PathEffectInfo(in.readInt());
        }

        public PathEffectInfo[] newArray(int size) {
            return new PathEffectInfo[size];
        }
    };
}
