package com.tonyodev.fetch2;

import android.content.Context;

/**
 * Replacement for the download manager's settings: the context whose content resolver writes to
 * content Uris.
 */
public class FetchConfiguration {
    final Context context;

    private FetchConfiguration(Context context) {
        this.context = context.getApplicationContext();
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(context);
        }
    }
}
