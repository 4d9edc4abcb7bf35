/*
 * Drives Google Play Games sign-in and leaderboard display through one shared instance, which also
 * acts as the GameHelper listener. initVariables must run first with the activity.
 * checkSignInOrNot is the entry point: it shows the leaderboard at once when signed in, or starts
 * a user sign-in and records the request in the leaderboard flag. onSignInSucceeded then consumes
 * that flag, so the leaderboard opens once sign-in completes, while onSignInFailed only clears the
 * signed-in state.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.tormemex.basegameutils.GameHelper;

public  class LBClass implements GameHelper.GameHelperListener
{
	private GameHelper    gameHelper 		= null;
	
	GoogleApiClient mGoogleApiClient;
    private GoogleApiClient mGamesClient = null;
    private static LBClass instance;
    Activity act  = null;
    boolean mSignedIn = false;
    boolean leaderboard = false;
    
    public static LBClass getInstance()
    {
        if(instance == null)
        {
            instance = new LBClass();
        }
        return instance;
    }
    
    public void initVariables(Activity activity)
    {
    	// The helper is built once, but setup and the client lookup repeat on every call, so a
    	// later call rebinds this listener and the activity.
    	if(gameHelper == null)
    	{
			gameHelper = new GameHelper(activity, 1);
			gameHelper.enableDebugLog(true);
    	}
		gameHelper.setup(this);
		mGamesClient = gameHelper.getApiClient();
		
		this.act = activity;
    }
    
    public static boolean isOnline(Context context) 
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A connection that is still being set up already counts as online.
        if (netInfo != null && netInfo.isConnectedOrConnecting())
        {
            return true;
        }
        return false;
    }

	public void checkSignInOrNot()
	{
		if(isOnline(act.getApplicationContext()))
		{
			if(mSignedIn)
			{
				showLeaderBoard();
			}
			else
			{
				// Set before sign-in so that onSignInSucceeded knows to open the leaderboard
				// afterwards.
				leaderboard = true;
				gameHelper.beginUserInitiatedSignIn();
			}
		}
		else
		{
			showToast("No Network Available");
		}
	}
	
	private void showLeaderBoard()
	{
		// Reads the stored chip total, defaulting to 5000.0 when unset, and truncates it to a
		// whole number, e.g. 1234.9 becomes 1234.
		long totalChips = (long) Cocos2dxHelper.getDoubleForKey("total_chips", 5000.0);
		leaderboard = false;
		if(mSignedIn)
		{
			Games.Leaderboards.submitScoreImmediate(mGamesClient, "LEADERBOARD_ID_PLACEHOLDER", totalChips);
			// The leaderboard screen is started for a result with request code 0, after the score
			// submission above.
			act.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(gameHelper.getApiClient(), "LEADERBOARD_ID_PLACEHOLDER"), 0);
		}
		else
		{
			showToast("connection error");
		}
	}
	
	private void showToast(final String msg)
	{
		act.runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				Toast.makeText(act, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void onSignInFailed() 
	{
		mSignedIn = false; 
	}

	@Override
	public void onSignInSucceeded() 
	{
		mSignedIn = true;
		if(leaderboard)
		{
			showLeaderBoard();
		}
	}
}
