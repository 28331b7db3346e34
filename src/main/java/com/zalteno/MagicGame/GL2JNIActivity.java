/*
 * Hosts the native OpenGL ES game. onCreate builds the GL2JNIView, records the app's files
 * directory and hands the asset manager to the native library, then lays a banner ad and an
 * interstitial ad over the view. Lifecycle calls are passed on to the view and to the analytics
 * library. onDestroy releases the banner and the interstitial timer. The back key asks for
 * confirmation in English, simplified Chinese or traditional Chinese before exit() ends the whole
 * process.
 */
package com.zalteno.MagicGame;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class GL2JNIActivity extends Activity implements AdListener
{
	GL2JNIView mView;
    private AdView adView;
    private InterstitialAd interstitial;
    private Timer mTimer;
    
	@Override protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		TalkingDataGA.init(this, "YOUR_TALKINGDATA_APP_ID", "XIAOMI");
		mView = new GL2JNIView(getApplication());
		setContentView(mView);
		// This static field is what GL2JNILib.getFilesDir() returns. It is set only after the
		// view's constructor has already copied the font data into this same directory.
		GL2JNILib.mFilesDir = getFilesDir().toString();
		GL2JNILib.assetmanager(getAssets());
		setupAds();
	}
	
    private void setupAds()
    {
    	LinearLayout layout = new LinearLayout(this); 
    	layout.setOrientation(LinearLayout.VERTICAL); 
        // The layout is stacked over the GL view instead of replacing it.
        addContentView(layout, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
            ActionBar.LayoutParams.MATCH_PARENT));
    	
        // The banner is the first child of the vertical layout, so it sits at the top of the
        // screen.
        adView = new AdView(this, AdSize.BANNER, "YOUR_BANNER_AD_UNIT_ID");
        layout.addView(adView);
        adView.loadAd(new AdRequest());
        
        interstitial = new InterstitialAd(this, "YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitial.loadAd(new AdRequest());
        // The listener is set after loadAd. onReceiveAd compares the ad against this field to tell
        // the interstitial apart.
        interstitial.setAdListener(this);
    }
	
    // Callback for when the interstitial ad is received.
    public void onReceiveAd(Ad ad)
    {
        // Only the interstitial starts the timer. It shows once after 3000 ms, on the UI thread.
        if (ad == interstitial)
        {
        	mTimer = new Timer();
        	mTimer.schedule(new TimerTask()
		    {
		    	public void run()
		    	{
		    		runOnUiThread(new Runnable(){
		    			public void run() {
		    				interstitial.show();
		    			}});
		    	}
		    }, 3000);
        }
    }
    /**
     * These callbacks are required by AdListener and do nothing, so a failed interstitial is never
     * shown and is not retried.
     */
    public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {}
    public void onPresentScreen(Ad ad) {}
    public void onDismissScreen(Ad ad) {}
    public void onLeaveApplication(Ad ad) {}

    /**
     * Pausing the view also pauses the native game through the GL thread. The analytics session
     * follows the activity.
     */
    @Override protected void onPause()
    {
        super.onPause();
        mView.onPause();
        TalkingDataGA.onPause(this);
    }

    @Override protected void onResume()
    {
        super.onResume();
        mView.onResume();
        TalkingDataGA.onResume(this);
    }
    
    /**
     * Cancelling the timer drops an interstitial show that has not fired yet, so it does not run
     * after the activity is gone.
     */
    @Override public void onDestroy()
    {
    	if (adView != null) adView.destroy();
    	if (mTimer != null) mTimer.cancel();
        super.onDestroy();
    }

    /**
     * finish() alone would keep the process and its static state alive. System.exit(0) ends the
     * process, which also resets flags such as GL2JNIView.isInited for the next launch.
     */
    public void exit()
    {
        super.finish();
        System.exit(0);
    }
    
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	String strQuestion = "Question";
    	String strMessage = "Do you want to exit?";
    	String strYes = "Yes";
    	String strNo = "No";
    	String lang = this.getResources().getConfiguration().locale.getLanguage();
    	String country = this.getResources().getConfiguration().locale.getCountry();
    	// The locale picks the dialog text: zh with country CN gets simplified characters, any
    	// other zh country gets traditional characters, and every other language keeps the English
    	// defaults.
    	if (lang.equals("zh"))
    	{
	    	if (country.equals("CN"))
	    	{
		    	strQuestion = "提示";
		    	strMessage = "确定要退出？";
		    	strYes="是";
		    	strNo="否";
	    	}
	    	else
	    	{
			    strQuestion = "提示";
			    strMessage = "確定要退出？";
			    strYes="是";
			    strNo="否";
	    	}
    	}
    	
	    // Only the back key opens the dialog, and returning true consumes it. Yes calls exit(), No
	    // just closes the dialog, and all other keys go to the default handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK)
    	{
    		new AlertDialog.Builder(this)
    		.setTitle(strQuestion)
    		.setMessage(strMessage)
    		.setPositiveButton(strYes,new DialogInterface.OnClickListener(){
		     
    		 @Override public void onClick(DialogInterface dialog,int which){     
		    	 exit();
		     }
    	     
    		})
    		 .setNegativeButton(strNo,new DialogInterface.OnClickListener(){
		     
    			 @Override public void onClick(DialogInterface dialog,int which){ 
                 }
		    })
    	    .show();
		    return true;
    	}
    	return  super.onKeyDown(keyCode, event);
    }
}
