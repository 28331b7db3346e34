/* Stand-in for the ad service's SDK (not rebuilt): the banner's size, in dp. */
package com.google.ads;

public class AdSize
{
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width, height;

    AdSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }
}
