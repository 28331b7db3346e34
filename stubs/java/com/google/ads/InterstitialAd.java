/* Stand-in for the ad service's SDK (not rebuilt): received on the main thread after loadAd;
 * show opens no screen, it only counts and logs. */
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad
{
    private static final String TAG = "InterstitialAd";
    private final String adUnitId;
    private AdListener listener;
    private int shown;

    public InterstitialAd(Activity activity, String adUnitId)
    {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener)
    {
        this.listener = listener;
    }

    public void loadAd(AdRequest request)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            public void run()
            {
                Log.i(TAG, "interstitial received for " + adUnitId);
                if (listener != null) listener.onReceiveAd(InterstitialAd.this);
            }
        });
    }

    public synchronized void show()
    {
        shown++;
        Log.i(TAG, "interstitial shown, " + shown + " time(s)");
    }
}
