/* Stand-in for the ad service's SDK (not rebuilt): a plain solid strip where the banner sits. */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class AdView extends View implements Ad
{
    private static final String TAG = "AdView";
    private final AdSize size;
    private final String adUnitId;

    public AdView(Activity activity, AdSize size, String adUnitId)
    {
        super(activity);
        this.size = size;
        this.adUnitId = adUnitId;
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (size.width * density), (int) (size.height * density));
    }

    /**
     * Only paints a solid color and logs; the SDK's AdView requests an ad over the network and
     * displays it.
     */
    public void loadAd(AdRequest request)
    {
        setBackgroundColor(Color.rgb(0x33, 0x66, 0xcc));
        Log.i(TAG, "banner loaded for " + adUnitId);
    }

    public void destroy()
    {
        setBackground(null);
        Log.i(TAG, "banner destroyed");
    }
}
