/*
 * Wraps the AppLovin SDK to show interstitial ads through one shared instance. initialiseAdSdks
 * must run first: it stores the activity, initializes the SDK and builds the interstitial dialog
 * that showAdv later uses. showAdv shows the dialog only when the SDK reports an ad ready. It
 * brackets the display with a wait dialog that setWaitScreen creates and removes on the UI thread.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.widget.ProgressBar;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

public class Advertisement
{
    public  static   Advertisement   instance = null;
    /**
     * Static so the delayed dismiss task can reach the dialog that the show step created; it is
     * reset to null after dismissal, so a second dismiss does nothing.
     */
    public  static ProgressDialog ringProgressDialog = null;
    Activity        		appActivity      = null;
    private AppLovinSdk 	sdk;
    
    private AppLovinInterstitialAdDialog adDialog;

    public static Advertisement getInstance()
    {
    	if(instance == null)
    	{
    		instance = new Advertisement();
    	}
    	return instance;
    }
    
	public void initialiseAdSdks(Activity activity)
	{
		 AppLovinSdk.initializeSdk(activity);
		 appActivity = activity;
		 sdk = AppLovinSdk.getInstance( appActivity );
	     adDialog = AppLovinInterstitialAd.create( sdk, appActivity );

	     
	     // Both callbacks are empty, so showing or hiding an ad triggers no further work here.
	     adDialog.setAdDisplayListener( new AppLovinAdDisplayListener()
	        {
	            @Override
				public void adDisplayed(AppLovinAd ad) { }

	            @Override
				public void adHidden(AppLovinAd ad) {}
	        } );

	}
	
	public void showAdv()
	{
		
		// Without a ready ad nothing is shown and only a log line is printed; appActivity must
		// already be set by initialiseAdSdks.
		if ( AppLovinInterstitialAd.isAdReadyToDisplay( appActivity ) )
		 {
			setWaitScreen(true);
			adDialog.show();
			// Both setWaitScreen calls post to the UI thread in this order, so the dialog is
			// created first and the dismiss task then runs 2000 ms later.
			setWaitScreen( false);
		}
		else
		{
			System.out.println("app lovin ads is load before display flag");
		}
	}
	
	private void setWaitScreen(final boolean setFlag)
	{
		appActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					System.out.println("setWaitScreen setFlag = "+setFlag);
					
					if(setFlag)
					{
						ringProgressDialog = ProgressDialog.show(appActivity, "Please wait ...", null, true);
						ringProgressDialog.setContentView(new ProgressBar(appActivity));
					}
					else
					{
						// dismiss the wait dialog after a short delay
						new Handler().postDelayed(new Runnable() 
						{
				            public void run()
				            {
				            	if(ringProgressDialog != null)
				            	{
				            		ringProgressDialog.dismiss();
				            		ringProgressDialog = null;
				            	}
				            }
				             
				        }, 2000);
					}
				}
				catch(Exception e){}
			}
		});	
	}

}
