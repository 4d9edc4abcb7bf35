/*
 * Wraps one GoogleApiClient for Google Play games sign-in and reports the outcome to a single
 * listener. setup must run before beginUserInitiatedSignIn, because connect is called on the
 * client that setup builds. The helper registers itself as both the connection and the failure
 * callback. A successful connect therefore reaches onConnected and then onSignInSucceeded, and a
 * failure reaches onConnectionFailed and then onSignInFailed. Debug messages reach logcat only
 * after enableDebugLog(true).
 */
package org.tormemex.basegameutils;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Signs in to Google Play games through the Google API client and tells its listener how that
 * went.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	public interface GameHelperListener
	{
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private static final String TAG = "GameHelper";
	private final Activity mActivity;
	/**
	 * Only written into the setup debug message.
	 */
	private final int mRequestedClients;
	private boolean mDebugLog = false;
	private GameHelperListener mListener;
	private GoogleApiClient mGoogleApiClient;

	public GameHelper(Activity activity, int clientsToUse)
	{
		mActivity = activity;
		mRequestedClients = clientsToUse;
	}

	public void enableDebugLog(boolean enabled)
	{
		mDebugLog = enabled;
	}

	/** Sets the listener; the API client is built on the first call. */
	public void setup(GameHelperListener listener)
	{
		// A later setup call swaps in the new listener but keeps the existing client, so callbacks
		// go to whichever listener was set last.
		mListener = listener;
		if(mGoogleApiClient == null)
		{
			debugLog("setup: clients " + mRequestedClients);
			mGoogleApiClient = new GoogleApiClient.Builder(mActivity, this, this).build();
		}
	}

	public GoogleApiClient getApiClient()
	{
		return mGoogleApiClient;
	}

	public void beginUserInitiatedSignIn()
	{
		debugLog("beginUserInitiatedSignIn");
		mGoogleApiClient.connect();
	}

	@Override
	public void onConnected(Bundle connectionHint)
	{
		debugLog("onConnected: signed in");
		mListener.onSignInSucceeded();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
		debugLog("onConnectionFailed: error " + result.getErrorCode());
		mListener.onSignInFailed();
	}

	private void debugLog(String message)
	{
		if(mDebugLog)
		{
			Log.d(TAG, message);
		}
	}
}
