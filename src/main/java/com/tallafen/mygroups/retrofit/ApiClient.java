/*
 * Holds one shared Retrofit with a Gson converter. It is created on first use and recreated
 * whenever ConstantUtils.BASE_URL no longer matches the address it was built with, as when each
 * test points it at a new server.
 */
package com.tallafen.mygroups.retrofit;

import com.tallafen.mygroups.utils.ConstantUtils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static Retrofit retrofit;

    /**
     * Built once for ConstantUtils.BASE_URL, and again when that setting changes.
     */
    public static Retrofit getClient() {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(ConstantUtils.BASE_URL)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(ConstantUtils.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
