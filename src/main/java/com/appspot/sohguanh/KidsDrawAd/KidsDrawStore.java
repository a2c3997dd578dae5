/*
 * Persists drawing settings in a SharedPreferences instance. One Editor is created in the
 * constructor and reused, and every put method stages its values and then commits them at once
 * through writeToDisk. Each get method reads its key with a default and wraps the value in a fresh
 * node object, and change listeners are passed straight through to the preferences.
 */
package com.appspot.sohguanh.KidsDrawAd;

import android.content.SharedPreferences;

import java.util.Map;

public class KidsDrawStore {

    private static String TAG = "KidsDrawStore";
    private SharedPreferences m_appInfo;
    private Map<String, ?> m_mapAppInfo;
    private SharedPreferences.Editor m_appInfoEditor;

    public KidsDrawStore(SharedPreferences prefs) {
        m_appInfo = prefs;
        m_appInfoEditor = prefs.edit();
    }
   
    /**
     * commit writes synchronously on the calling thread, so each put blocks until its values are
     * stored.
     */
    public void writeToDisk() {
        // commit the edits
        m_appInfoEditor.commit();
    }

    public void putTextWidthToStore(TextWidthNode node) {
        m_appInfoEditor.putInt("textWidth", node.m_textWidth);
        writeToDisk();
    }

    public TextWidthNode getTextWidthFromStore() {
        // Width defaults to DEFAULT_DRAW_WIDTH when the key has never been written.
        return new TextWidthNode(m_appInfo.getInt("textWidth", KidsDrawCanvas.DEFAULT_DRAW_WIDTH));
    }
    
    public void putTextColorToStore(TextColorNode node) {
        m_appInfoEditor.putInt("textColor", node.m_textColor);
        writeToDisk();
    }

    public TextColorNode getTextColorFromStore() {
        return new TextColorNode(m_appInfo.getInt("textColor", KidsDrawCanvas.DEFAULT_DRAW_COLOR));
    }

    public void putBkgrdColorToStore(BkgrdColorNode node) {
        m_appInfoEditor.putInt("bkgrdColor", node.m_bkgrdColor);
        writeToDisk();
    }

    public BkgrdColorNode getBkgrdColorFromStore() {
        return new BkgrdColorNode(m_appInfo.getInt("bkgrdColor", KidsDrawCanvas.DEFAULT_BKGRD_COLOR));
    }
    
    public void putShaderColorToStore(ShaderColorNode node) {
        // The three keys go into one commit, so they are stored together.
        m_appInfoEditor.putInt("shaderColor1", node.m_shaderColor1);
        m_appInfoEditor.putInt("shaderColor2", node.m_shaderColor2);
        m_appInfoEditor.putInt("shaderColor3", node.m_shaderColor3);
        writeToDisk();        
    }
    
    public ShaderColorNode getShaderColorFromStore() {
        // A missing shader colour falls back to DEFAULT_BKGRD_COLOR, not to the draw-colour
        // default used for text.
        int shaderColor1 = m_appInfo.getInt("shaderColor1", KidsDrawCanvas.DEFAULT_BKGRD_COLOR);
        int shaderColor2 = m_appInfo.getInt("shaderColor2", KidsDrawCanvas.DEFAULT_BKGRD_COLOR);
        int shaderColor3 = m_appInfo.getInt("shaderColor3", KidsDrawCanvas.DEFAULT_BKGRD_COLOR);
        return new ShaderColorNode(shaderColor1,shaderColor2,shaderColor3);
    }
    
    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener l) {
        m_appInfo.registerOnSharedPreferenceChangeListener(l);
    }

    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener l) {
        m_appInfo.unregisterOnSharedPreferenceChangeListener(l);
    }
}
