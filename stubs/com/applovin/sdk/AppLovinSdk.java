// Stand-in for the AppLovin ad SDK (no ad service here): one SDK per application, there once
// initializeSdk() has run for it.
package com.applovin.sdk;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

public class AppLovinSdk {
    private static final Map<Context, AppLovinSdk> sdks = new WeakHashMap<>();

    public static void initializeSdk(Context context) {
        sdks.put(context.getApplicationContext(), new AppLovinSdk());
    }

    /** The application's SDK, or null before initializeSdk(). */
    public static AppLovinSdk getInstance(Context context) {
        return context == null ? null : sdks.get(context.getApplicationContext());
    }
}
