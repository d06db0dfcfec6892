package com.quatero.thinkandgrowrich;

import android.app.Application;

import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;

/**
 * The app's Application: it creates the one download manager, fetch, that every screen uses.
 */
public class ApplicationClass extends Application {
    /**
     * Set once in onCreate, which runs before any screen starts, so screens read it without a null
     * check.
     */
    public static Fetch fetch;

    @Override
    public void onCreate() {
        super.onCreate();
        fetch = Fetch.Impl.getInstance(new FetchConfiguration.Builder(this).build());
    }
}
