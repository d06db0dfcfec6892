package com.quatero.thinkandgrowrich.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and counters. The flags default to a free user: ads shown, not
 * premium, no free downloads and no read-aloud; nothing in the app sets them.
 */
public class SharedPrefsManager {
    /**
     * The file name; changing it loses every stored flag, counter and bookmark.
     */
    private static final String PREFS = "ThinkAndGrowRichPrefs";
    public static final String SHOW_ADS = "showAds";
    public static final String IS_PREMIUM_USER = "isPremiumUser";
    public static final String ALLOW_DOWNLOAD = "allowDownload";
    public static final String SPEAK_ENABLED = "speakEnabled";
    private static final String BOOKMARK = "bookmark";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean getShowAds(Context context) {
        return prefs(context).getBoolean(SHOW_ADS, true);
    }

    public static boolean getIsPremiumUser(Context context) {
        return prefs(context).getBoolean(IS_PREMIUM_USER, false);
    }

    public static boolean getAllowDownload(Context context) {
        return prefs(context).getBoolean(ALLOW_DOWNLOAD, false);
    }

    public static boolean getSpeakEnabled(Context context) {
        return prefs(context).getBoolean(SPEAK_ENABLED, false);
    }

    /**
     * Counters live in the same file under the caller's key; a key never set reads 0.
     */
    public static int getTime(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void setTime(Context context, String key, int times) {
        // apply writes to disk in the background, but a read right after already sees the new
        // value.
        prefs(context).edit().putInt(key, times).apply();
    }

    /**
     * The bookmarked chapters as a JSON array, or null before the first bookmark.
     */
    public static String getBookmark(Context context) {
        return prefs(context).getString(BOOKMARK, null);
    }

    public static void setBookmark(Context context, String json) {
        prefs(context).edit().putString(BOOKMARK, json).apply();
    }
}
