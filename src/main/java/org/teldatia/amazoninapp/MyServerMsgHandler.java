package org.teldatia.amazoninapp;

import android.content.Context;

import org.tormemex.phonatoregister.TormemexServiceRegisteration;

/**
 * Tells the game's push server to drop a registration id that ADM has unregistered.
 */
public class MyServerMsgHandler {

	public void unregisterAppInstance(Context context, String registrationId) {
		TormemexServiceRegisteration.sendToServer(context, "unregister", registrationId);
	}
}
