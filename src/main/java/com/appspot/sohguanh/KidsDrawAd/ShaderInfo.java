package com.appspot.sohguanh.KidsDrawAd;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The three-colour gradient of the Shade menu, kept as its colours so that it can be parcelled.
 */
public class ShaderInfo implements Parcelable {

    private int[] m_colors;

    public ShaderInfo(int color1, int color2, int color3) {
        // Always exactly three colours.
        m_colors = new int[] {color1, color2, color3};
    }

    /**
     * The gradient runs from the top left to the bottom right corner of the given area.
     */
    public Shader getShader(float width, float height) {
        // With null positions the colours sit at the start, middle and end. CLAMP holds the end
        // colours beyond the diagonal.
        return new LinearGradient(0, 0, width, height, m_colors, null, Shader.TileMode.CLAMP);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeIntArray(m_colors);
    }

    public static final Parcelable.Creator<ShaderInfo> CREATOR = new Parcelable.Creator<ShaderInfo>() {
        public ShaderInfo createFromParcel(Parcel in) {
            int[] colors = in.createIntArray();
            // Expects at least three ints, which writeToParcel always writes.
            return new ShaderInfo(colors[0], colors[1], colors[2]);
        }

        public ShaderInfo[] newArray(int size) {
            return new ShaderInfo[size];
        }
    };
}
