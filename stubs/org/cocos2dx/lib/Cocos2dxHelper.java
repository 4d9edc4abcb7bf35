// Stand-in for the Cocos2d-x engine's Cocos2dxHelper (the native engine is not here): the values
// the game stores, kept in the app's SharedPreferences once init() has run.
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class Cocos2dxHelper {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
    }

    public static double getDoubleForKey(String key, double defaultValue) {
        return Double.parseDouble(prefs.getString(key, Double.toString(defaultValue)));
    }

    public static void setDoubleForKey(String key, double value) {
        prefs.edit().putString(key, Double.toString(value)).commit();
    }
}
