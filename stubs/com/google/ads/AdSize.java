// Stand-in for the ad service's banner sizes: the ad service is not rebuilt here.
package com.google.ads;

public class AdSize {

    /** The 320x50 banner that KidsDraw asks for. */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
