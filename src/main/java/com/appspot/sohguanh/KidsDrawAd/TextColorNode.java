package com.appspot.sohguanh.KidsDrawAd;

/**
 * The plain value that KidsDrawStore writes and reads under its own key.
 */
public class TextColorNode {

    public int m_textColor;

    /**
     * Keeps the value as given; nothing here checks its range.
     */
    public TextColorNode(int value) {
        m_textColor = value;
    }
}
