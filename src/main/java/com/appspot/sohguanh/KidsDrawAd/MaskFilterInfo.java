/*
 * Keeps only an int type code and builds the Android MaskFilter from it on the first getMaskFilter
 * call, caching the result; only the code goes through a Parcel, so an unparcelled copy builds its
 * own filter when first asked.
 */
package com.appspot.sohguanh.KidsDrawAd;

import android.graphics.BlurMaskFilter;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The mask filter of the Mask menu (blur or emboss), kept as its type so that it can be parcelled.
 */
public class MaskFilterInfo implements Parcelable {

    public static final int BLUR = 0;
    public static final int EMBOSS = 1;

    private int m_type;
    /**
     * The built filter is a cache and is never parcelled.
     */
    private MaskFilter m_maskFilter;

    public MaskFilterInfo(int type) {
        m_type = type;
    }

    public MaskFilter getMaskFilter() {
        if (m_maskFilter == null) {
            // Any code other than EMBOSS, unknown values included, gives the blur filter.
            if (m_type == EMBOSS)
                m_maskFilter = new EmbossMaskFilter(new float[] {1, 1, 1}, 0.4f, 6, 3.5f);
            else
                m_maskFilter = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
        }
        return m_maskFilter;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // createFromParcel reads back exactly this one int.
        out.writeInt(m_type);
    }

    public static final Parcelable.Creator<MaskFilterInfo> CREATOR = new Parcelable.Creator<MaskFilterInfo>() {
        public MaskFilterInfo createFromParcel(Parcel in) {
            return new MaskFilterInfo(in.readInt());
        }

        public MaskFilterInfo[] newArray(int size) {
            return new MaskFilterInfo[size];
        }
    };
}
