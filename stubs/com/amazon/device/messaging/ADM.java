// Stand-in for Amazon Device Messaging's ADM (no ADM service here): startRegister() gives the app
// its registration id, made once per app and kept, through the app's ADM receiver.
package com.amazon.device.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class ADM {
    private final Context context;

    public ADM(Context context) {
        this.context = context;
    }

    public void startRegister() {
        SharedPreferences prefs = context.getSharedPreferences("adm", Context.MODE_PRIVATE);
        String registrationId = prefs.getString(ADMMessageHandlerBase.EXTRA_REGISTRATION_ID, UUID.randomUUID().toString());
        prefs.edit().putString(ADMMessageHandlerBase.EXTRA_REGISTRATION_ID, registrationId).commit();
        context.sendBroadcast(new Intent(ADMMessageHandlerBase.ACTION_REGISTRATION)
                .setPackage(context.getPackageName())
                .putExtra(ADMMessageHandlerBase.EXTRA_REGISTRATION_ID, registrationId));
    }
}
