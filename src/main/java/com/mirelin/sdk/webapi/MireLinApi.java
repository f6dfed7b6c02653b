/*
 * Posts form-encoded fields to the SDK server and parses the JSON answer into a RequestModel. Both
 * public calls go through post(). requestSession sends the key with package, device and version
 * fields; renewSession sends the key with a token. Each also sends a timestamp and a caller-made
 * signature. Calls block the calling thread, and callers must handle a null result.
 */
package com.mirelin.sdk.webapi;

import com.google.gson.Gson;
import com.mirelin.sdk.webapi.model.RequestModel;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Synchronous calls to the SDK server, whose address is the system property mirelin.api.url.
 */
public class MireLinApi {
    /**
     * Read once when the class loads, so the property must be set before the first use of this
     * class.
     */
    private static final String apiUrl = System.getProperty("mirelin.api.url", "http://api.example/sdk");

    public static RequestModel requestSession(String key, String packageName, String manufacturer, String model,
                                              String osVersion, String sdkVersion, String applicationVersion,
                                              long timeStamp, String signature) {
        return post("/session/request", new FormBody.Builder()
                .add("key", key)
                .add("packageName", packageName)
                .add("manufacturer", manufacturer)
                .add("model", model)
                .add("osVersion", osVersion)
                .add("sdkVersion", sdkVersion)
                .add("applicationVersion", applicationVersion)
                .add("timeStamp", String.valueOf(timeStamp))
                .add("signature", signature)
                .build());
    }

    public static RequestModel renewSession(String key, String token, long timeStamp, String signature) {
        return post("/session/renew", new FormBody.Builder()
                .add("key", key)
                .add("token", token)
                .add("timeStamp", String.valueOf(timeStamp))
                .add("signature", signature)
                .build());
    }

    /**
     * The answer read into a RequestModel; null when the server can't be reached.
     */
    private static RequestModel post(String path, FormBody body) {
        // A new client per call; a read stalling over 5 seconds throws an IOException and so
        // yields null.
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(5, TimeUnit.SECONDS)
                .build();
        // The path is appended to the base, so the base must not end with a slash.
        Request request = new Request.Builder().url(apiUrl + path).post(body).build();
        try (Response response = client.newCall(request).execute()) {
            // The HTTP status is not checked; whatever body arrives is parsed.
            return new Gson().fromJson(response.body().string(), RequestModel.class);
        } catch (IOException e) {
            // An unreachable server gives null rather than an exception.
            return null;
        }
    }
}
