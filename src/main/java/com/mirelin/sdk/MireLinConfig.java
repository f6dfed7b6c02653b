/*
 * Authenticates the SDK against a web API and keeps the results in static fields shared by every
 * caller. init stores the key and secret, then runs InitTask and blocks until it returns. The task
 * builds an MD5 signature over device, app, native SDK secret and timestamp data, requests a
 * session, and stores the token only when the status is "success". renew builds its signature from
 * the token, key, secret, SDK secret and timestamp it is given, and returns the API's response
 * without storing anything.
 */
package com.mirelin.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import com.mirelin.botdemo.utils.MD5Helper;
import com.mirelin.sdk.webapi.MireLinApi;
import com.mirelin.sdk.webapi.model.RequestModel;

import java.util.concurrent.ExecutionException;

public class MireLinConfig {
    private static String _key;
    private static String _secret;
    private static String _token;

    /**
     * Raw AsyncTask, so doInBackground returns authenticate's Boolean as an Object and init casts
     * it back.
     */
    private static class InitTask extends AsyncTask {
        @Override protected Object doInBackground(Object[] params) {
            return authenticate(params);
        }

        protected Boolean authenticate(Object... params) {
            // params must arrive as Context, key, secret in that order, as init passes them; any
            // other type throws ClassCastException.
            Context ctx = (Context) params[0];
            String key = (String) params[1];
            String secret = (String) params[2];

            if(ctx != null) {
                try {
                    // get the package name
                    String packageName = ctx.getPackageName();

                    // get the device brand
                    String manufacturer = Build.MANUFACTURER;

                    // get the device model
                    String model = Build.MODEL;

                    // get the osVersion
                    String osVersion = Build.VERSION.RELEASE;

                    String sdkVersion = "1.0.6";

                    // A NameNotFoundException from this lookup is caught below and turns the
                    // result into false.
                    String applicationVersion = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;

                    // get signature to verify
                    String sdkSecret = getSdkSecret();

                    // get timestamp
                    long timeStamp = System.currentTimeMillis() / 1000;

                    // request signature
                    String signature = MD5Helper.encrypt32(manufacturer + model + osVersion + sdkVersion + key + secret + packageName + applicationVersion + sdkSecret + timeStamp);

                    RequestModel requestModel = MireLinApi.requestSession(key, packageName, manufacturer, model, osVersion, sdkVersion, applicationVersion, timeStamp, signature);
                    if (requestModel != null) {
                        // A null model or any other status falls through to false and leaves
                        // _token unchanged.
                        if ("success".equals(requestModel.getStatus())) {
                            _token = requestModel.getToken();
                            return true;
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            return false;
        }
    }

    public static boolean init(Context ctx, String key, String secret) {
        try {
            // save key and secret
            _key = key;
            _secret = secret;

            // get() blocks the calling thread until the background task has finished.
            Boolean result = (Boolean)new InitTask().execute(ctx, key, secret).get();
            if(result) return true;
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static String getKey() {
        return _key;
    }

    public static String getSecret() {
        return _secret;
    }

    public static String getToken() {
        return _token;
    }

    /**
     * Uses its arguments rather than the stored fields, and the returned model's token is not
     * written to _token.
     */
    public static RequestModel renew(String key, String secret, String token) {
        String sdkSecret = getSdkSecret();

        long timeStamp = System.currentTimeMillis() / 1000;
        String signature = MD5Helper.encrypt32(token + key + secret + sdkSecret + timeStamp);
        return MireLinApi.renewSession(key, token, timeStamp, signature);
    }

    // native reference
    public static native boolean activate(String sdkVersion, String autoReport, String keyCode, String packageName);
    /**
     * Resolved from the "engine" native library that MireLinApp loads.
     */
    public static native String getSdkSecret();
}
