package com.quatero.thinkandgrowrich.retrofit;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The spreadsheet web service: the rows of one sheet as a JSON object keyed by the sheet's name.
 */
public interface ReceiveDataInterface {
    @GET("exec")
    Call<JsonObject> getData(@Query("id") String spreadsheetId, @Query("sheet") String sheetName);
}
