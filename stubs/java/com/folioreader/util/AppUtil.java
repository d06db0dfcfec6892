package com.folioreader.util;

import android.content.Context;

import com.folioreader.Config;

/**
 * Stand-in for the ePub reader's helpers: the config saved by FolioReader.setConfig, kept for the
 * life of the process.
 */
public class AppUtil {
    private static Config savedConfig;

    /**
     * The context is ignored, unlike the library, which reads the saved config from shared
     * preferences.
     */
    public static Config getSavedConfig(Context context) {
        return savedConfig;
    }

    public static void saveConfig(Config config) {
        savedConfig = config;
    }
}
