package com.appspot.sohguanh.KidsDrawAd;

/**
 * The three shade colours that KidsDrawStore writes and reads.
 */
public class ShaderColorNode {

    public int m_shaderColor1;
    public int m_shaderColor2;
    public int m_shaderColor3;

    /**
     * Kept in the order given; the fields are public and mutable.
     */
    public ShaderColorNode(int shaderColor1, int shaderColor2, int shaderColor3) {
        m_shaderColor1 = shaderColor1;
        m_shaderColor2 = shaderColor2;
        m_shaderColor3 = shaderColor3;
    }
}
