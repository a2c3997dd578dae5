package com.appspot.sohguanh.KidsDrawAd;

/**
 * The plain value that KidsDrawStore writes and reads under its own key.
 */
public class TextWidthNode {

    public int m_textWidth;

    /**
     * Keeps the value as given; nothing here checks its range.
     */
    public TextWidthNode(int value) {
        m_textWidth = value;
    }
}
