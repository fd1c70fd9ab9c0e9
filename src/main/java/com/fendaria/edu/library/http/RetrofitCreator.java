package com.fendaria.edu.library.http;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Builds the Retrofit services: one Retrofit per base URL, all on one OkHttp client.
 */
public final class RetrofitCreator {
    public static final RetrofitCreator instance = new RetrofitCreator();

    private final OkHttpClient client = new OkHttpClient.Builder().build();
    private final Map<String, Retrofit> retrofits = new HashMap<>();

    private RetrofitCreator() {
    }

    public static RetrofitCreator getInstance() {
        return instance;
    }

    /**
     * The service {@code cls} on {@code baseUrl}.
     */
    public synchronized <T> T getApiService(String baseUrl, Class<T> cls) {
        Retrofit retrofit = retrofits.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(CustomGsonConvertFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            retrofits.put(baseUrl, retrofit);
        }
        return retrofit.create(cls);
    }

    /**
     * The same as {@link #getApiService}, for the second backend (EBASE_URL).
     */
    public <T> T getEApiService(String baseUrl, Class<T> cls) {
        return getApiService(baseUrl, cls);
    }
}
