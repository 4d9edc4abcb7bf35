/*
 * Posts an ADM registration id to the push server as the form body registration_id=<URL-encoded
 * id>. The target is the push_server_url string resource with the path appended: "register" here,
 * and "unregister" from MyServerMsgHandler. The call blocks for up to 10 seconds to connect and 10
 * to read. Android rejects network calls on the main thread, so callers must run it elsewhere.
 */
package org.tormemex.phonatoregister;

import android.content.Context;
import android.util.Log;

import com.tormemex.card.game.blackjack.R;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Tells the game's push server (R.string.push_server_url) about this device's ADM registration id.
 */
public class TormemexServiceRegisteration
{
	private static final String TAG = "TormemexServiceRegisteration";

	public void registerAppInstanceForADM(Context context, String registrationId)
	{
		sendToServer(context, "register", registrationId);
	}

	/**
	 * Posts the registration id to the push server's path; an unreachable server is logged.
	 */
	public static void sendToServer(Context context, String path, String registrationId)
	{
		try
		{
			// The path is joined by plain concatenation, so a base ending in "/" and the path
			// "register" give base + "register".
			URL url = new URL(context.getString(R.string.push_server_url) + path);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			try (OutputStream out = connection.getOutputStream())
			{
				out.write(("registration_id=" + URLEncoder.encode(registrationId, "UTF-8")).getBytes("UTF-8"));
			}
			Log.i(TAG, path + " answered " + connection.getResponseCode());
			connection.disconnect();
		}
		catch(IOException e)
		{
			// Any IOException, such as a refused connection or a timeout, is only logged as
			// "<path> failed: …". Nothing is retried and the caller is not told;
			// AmazonADMMessageHandlerTest checks for this text.
			Log.e(TAG, path + " failed: " + e);
		}
	}
}
