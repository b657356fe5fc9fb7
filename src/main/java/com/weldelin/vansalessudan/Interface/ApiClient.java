package com.weldelin.vansalessudan.Interface;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for APIinterface. BASE_URL points at the server; it defaults to the
 * local server stand-in (see README.md) and may be set before the first call, e.g. by a test.
 * Callbacks run on the main thread, as the screens that receive them expect.
 */
public class ApiClient {

    /**
     * Retrofit requires the URL to end in "/". getClient compares it with HttpUrl's string form,
     * so a URL that normalizes differently builds a new client on every call.
     */
    public static String BASE_URL = "http://localhost:8080/";
    private static Retrofit retrofit = null;

    /**
     * Reuses the client while BASE_URL is unchanged.
     */
    public static Retrofit getClient() {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(BASE_URL)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .callbackExecutor(new Executor() {
                        private final Handler main = new Handler(Looper.getMainLooper());

                        @Override
                        public void execute(Runnable command) {
                            // Posting to the main looper lets callbacks touch views directly.
                            main.post(command);
                        }
                    })
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
