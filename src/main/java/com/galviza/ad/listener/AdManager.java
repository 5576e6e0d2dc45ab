/*
 * Each AdEntity goes through one process-wide OkHttp client. Its URL is first passed through
 * Environment.host, its params are posted as JSON when its method is 1, and it is a plain GET
 * otherwise. The entity's listener runs on OkHttp's callback thread, and the response is closed as
 * soon as that listener returns, so a listener must read the body inside onResponse.
 */
package com.galviza.ad.listener;

import com.galviza.ad.yoads.core.Environment;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Runs the SDK's requests on OkHttp's threads. The entity's listener gets the response there, or
 * null when no answer came.
 */
public class AdManager {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private static AdManager instance;

    private final OkHttpClient client = new OkHttpClient();

    /**
     * The instance is built lazily under the class lock, so concurrent first calls share one
     * instance and therefore one client, dispatcher and connection pool.
     */
    public static AdManager getInstance() {
        synchronized (AdManager.class) {
            if (instance == null) {
                instance = new AdManager();
            }
            return instance;
        }
    }

    private AdManager() {
    }

    public void dispatch(final AdEntity entity) {
        Request.Builder builder = new Request.Builder().url(Environment.host(entity.getUrl()));
        // Any method value other than 1 keeps the builder's default GET, and the params are
        // ignored.
        if (entity.getRequestMethod() == 1) {
            builder.post(RequestBody.create(JSON, entity.getParams()));
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Both network failures and calls cancelled by reset(true) arrive here, so every
                // listener must accept a null response.
                entity.getListener().onResponse(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                entity.getListener().onResponse(response);
                // The response is closed right after the listener returns, so its body can't be
                // read later from another thread.
                response.close();
            }
        });
    }

    /**
     * With cancel true, drops the requests waiting or under way.
     */
    public void reset(boolean cancel) {
        if (cancel) {
            client.dispatcher().cancelAll();
        }
    }
}
