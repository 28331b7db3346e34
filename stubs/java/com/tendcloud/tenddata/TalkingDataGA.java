/* Stand-in for the game analytics SDK: keeps the app id and channel and logs each session. */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TalkingDataGA
{
    private static final String TAG = "TalkingDataGA";
    private static String appId, channel;
    private static long sessionStart;

    public static void init(Context context, String appId, String channel)
    {
        TalkingDataGA.appId = appId;
        TalkingDataGA.channel = channel;
        Log.i(TAG, "init app " + appId + ", channel " + channel);
    }

    public static void onResume(Context context)
    {
        sessionStart = System.currentTimeMillis();
        Log.i(TAG, "session started, app " + appId + ", channel " + channel);
    }

    /**
     * Only logs the elapsed time; the SDK's onPause records and reports the session.
     */
    public static void onPause(Context context)
    {
        Log.i(TAG, "session ended after " + (System.currentTimeMillis() - sessionStart) + " ms, app " + appId);
    }
}
