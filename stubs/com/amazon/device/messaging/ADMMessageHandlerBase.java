// Stand-in for Amazon Device Messaging's ADMMessageHandlerBase: an IntentService that routes ADM's
// intents to onMessage, onRegistered, onUnregistered and onRegistrationError.
package com.amazon.device.messaging;

import android.app.IntentService;
import android.content.Intent;

public abstract class ADMMessageHandlerBase extends IntentService {
    public static final String ACTION_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.amazon.device.messaging.intent.RECEIVE";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_UNREGISTERED = "unregistered";
    public static final String EXTRA_ERROR = "error";

    protected ADMMessageHandlerBase(String className) {
        super(className);
    }

    protected abstract void onMessage(Intent intent);

    protected abstract void onRegistrationError(String error);

    protected abstract void onRegistered(String registrationId);

    protected abstract void onUnregistered(String registrationId);

    @Override
    public void onHandleIntent(Intent intent) {
        if (ACTION_RECEIVE.equals(intent.getAction())) {
            onMessage(intent);
        } else if (intent.hasExtra(EXTRA_ERROR)) {
            onRegistrationError(intent.getStringExtra(EXTRA_ERROR));
        } else if (intent.hasExtra(EXTRA_UNREGISTERED)) {
            onUnregistered(intent.getStringExtra(EXTRA_UNREGISTERED));
        } else {
            onRegistered(intent.getStringExtra(EXTRA_REGISTRATION_ID));
        }
    }
}
