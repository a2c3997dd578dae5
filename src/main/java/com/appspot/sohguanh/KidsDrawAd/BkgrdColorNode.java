package com.appspot.sohguanh.KidsDrawAd;

/**
 * The plain value that KidsDrawStore writes and reads under its own key.
 */
public class BkgrdColorNode {

    public int m_bkgrdColor;

    /**
     * Keeps the value as given; nothing here checks its range.
     */
    public BkgrdColorNode(int value) {
        m_bkgrdColor = value;
    }
}
