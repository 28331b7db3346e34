/*
 * Bridges Java to the native gl2jni library, which the static block loads when the class is first
 * used, before any native call. Static getters expose the files directory set by the activity and
 * the default locale. The native methods carry lifecycle, frame, touch and asset calls into the
 * library.
 */
package com.zalteno.MagicGame;

import android.content.res.AssetManager;

import java.util.Locale;

public class GL2JNILib
{
    static
    {
        System.loadLibrary("gl2jni");
    }
    
    public static String mFilesDir;
    static public String getFilesDir() { return mFilesDir; }
    
    /**
     * Returns a two-element array: language at index 0, country at index 1.
     */
    static public String[] getLocale()
    {
    	String[] locale = new String[2];
    	locale[0] = Locale.getDefault().getLanguage();
    	System.out.println("Language: " + locale[0]);
    
    	locale[1] = Locale.getDefault().getCountry();
    	System.out.println("Country: " + locale[1]);
    	
    	return locale;
    }
    
    /**
     * @param nWidth the current view width
     * @param nHeight the current view height
     */
    public static native void init(int nWidth, int nHeight);
    public static native void step();
    public static native void exit();
    public static native void pause();
    public static native void resume();
    /**
     * type is 0 for down, 1 for up and 2 for move, as sent by GL2JNIView. Only the first
     * pointerCount entries of ids, x and y are filled.
     */
    public static native void onTouchEvent(int type, int pointerCount, int[] ids, float[] x, float[] y);
    
    public static native void assetmanager(AssetManager am);
}
