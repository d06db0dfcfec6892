package com.quatero.thinkandgrowrich.retrofit;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the client of the spreadsheet web service. Its address is the "sheet.base.url" system
 * property, http://localhost:8080/ when unset.
 */
public class RetrofitClient {
    public static final String BASE_URL_PROPERTY = "sheet.base.url";

    /**
     * The property is read on every call, so a later change applies to the next client; the
     * address must end in "/" or Retrofit's builder throws.
     */
    public static Retrofit getClient() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, "http://localhost:8080/"))
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks touch views and show toasts, so they always run on the main thread.
                .callbackExecutor(mainHandler::post)
                .build();
    }
}
