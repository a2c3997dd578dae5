// Stand-in for the ad service's banner view: the ad service is not rebuilt here. It shows no ad
// (as a device that is offline) and takes no room, so the canvas beside it keeps the screen.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
    }

    /** Asks for no ad: there is no ad service behind this stand-in. */
    public void loadAd(AdRequest request) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
