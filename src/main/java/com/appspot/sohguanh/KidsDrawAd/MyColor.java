package com.appspot.sohguanh.KidsDrawAd;

/**
 * Holds ARGB colours for the palette, all fully opaque with alpha 0xFF.
 */
class MyColor {

    // no constructor as we use this class for defining static constants only
    
    // custom colors not found in the Color class provided by Android SDK
    public static int LIGHT_PINK = 0xFFFFCCFF;  
    public static int LIGHT_GREEN = 0xFFCCFF00;
    public static int LIGHT_PURPLE = 0xFFCC99FF;
    public static int BROWN = 0xFF996633;
    public static int ORANGE = 0XFFFF9900;
    public static int DARK_GREEN = 0xFF006400;

}
