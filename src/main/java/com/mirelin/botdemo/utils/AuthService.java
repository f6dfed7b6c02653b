/*
 * Checks a card key against a remote endpoint and keeps a local card end time. init sets the
 * hashed device id and version; sendAuth then posts form data through OkHttp and, on a code 200
 * result, stores the token, the auth time and an end time shifted to the local clock, saving that
 * end time to SettingPreference. startHeartbeat runs a background thread that polls every 5
 * seconds, resends the last card as the last successful auth ages, and reports remaining minutes.
 * token, lastAuthTime, localCardEndTime and mCard are shared between the caller, OkHttp callback
 * threads and that heartbeat thread.
 */
package com.mirelin.botdemo.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.mirelin.botdemo.entity.AuthResult;
import com.mirelin.sdk.preference.SettingPreference;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class AuthService {
    private static final String TAG = "AuthService";
    /**
     * Utils.getTime value at the last code 200 response; it stays 0 until then, which the
     * heartbeat loop reads as an auth gap equal to the current time.
     */
    private int lastAuthTime = 0;//最后一次验证时间
    private int heartbeatDt = 0;//心跳间隔
    /**
     * Loop flag of the heartbeat thread; startHeartbeat ignores a second call while it is true,
     * and stopHearbeat clears it so the loop ends after its current pass.
     */
    private boolean heartbeat = false;
    /**
     * Card end time compared with Utils.getTime; 0 until set, -1 when loaded with no saved value,
     * and treated as epoch seconds when turned into a Date.
     */
    private int localCardEndTime;//本地卡密到期时间
    public final static int HEARTBEAT_TIME = 1800;

    private AuthService() {
    }

    private static AuthService instance; //对象

    /**
     * Lazily creates the single instance, checking again inside the class lock so two threads
     * passing the first null check still build only one.
     */
    public static AuthService getInstance() {
        if (instance == null) {
            synchronized (AuthService.class) {
                if (instance == null)
                    instance = new AuthService();
            }
        }
        return instance;
    }

    private MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    //测试卡网地址，系统属性mirelin.auth.url可改
    private static final String authUrl = System.getProperty("mirelin.auth.url", "http://auth.example/index/auth/testcard");

    /**
     * Token from the last successful response; set to an empty string on a non-200 code or when
     * the heartbeat ends, which drops it from later request bodies.
     */
    private String token;
    private String devId; //加密后的硬件id
    private String version;
    private AuthResult authResult;
    private String mCard;
    private Context mContext;
    private boolean initialized = false;

    //拼接DATA
    private String getPostData(String card) {

        // dev and win both carry the hashed device id, and time is the current epoch seconds.
        String data = ("dev=" + devId)
                + "&win=" + devId
                + "&card=" + card//卡密
                + "&time=" + String.valueOf(System.currentTimeMillis() / 1000)
                + "&signature=aaaaaaaaaaaaaaaa"
                + "&version=" + version
                + "&skipDev=0";
        if (StringUtils.isNotEmpty(token))
            data += "&token=" + token;
        Log.d(TAG, data);
        return data;
    }

    //异步发送验证，card为null时使用上次的卡密
    public void sendAuth(String card, final AuthCallBack callBack){
        // A null card reuses the last card sent, which is how the heartbeat re-authenticates; the
        // card used is remembered for the next call and for onExpire.
        if(card == null)
            card = mCard;
        mCard = card;
        // A new client with a 5 second read timeout is built for each call.
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(5, TimeUnit.SECONDS)
                .build();
        RequestBody body = RequestBody.create(mediaType,getPostData(card));
        final Request request = new Request.Builder()
                .url(authUrl)
                .post(body)
                .build();
        // The call runs asynchronously, so the callbacks below and the AuthCallBack methods run on
        // an OkHttp thread, not the caller's.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures are only logged; callBack is not invoked here.
                Log.d(TAG, "onFailure: ");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                Log.d(TAG, "onResponse: " + json);
                // A body without an opening brace is ignored and no callback fires; otherwise it
                // is parsed as AuthResult with Gson.
                if(StringUtils.contains(json, "{")) {
                    AuthResult result = new Gson().fromJson(json, AuthResult.class);
                    if (result.getCode() != 200) {
                        token = "";
                        callBack.onFailure(result);
                    } else {
                        lastAuthTime = Utils.getTime();
                        token = result.getToken();
                        //保存卡密到期时间，时间不能一天有误差，实际到期时间为服务器返回的到期时间+验证时刻差
                        authResult = result;
                        // With no end time in the response, a saved end time is loaded only if
                        // none is held in memory yet; with an end time but no server time,
                        // localCardEndTime is left unchanged.
                        if (authResult.getEndtime() == null) {
                            //读取残留卡密到期时间
                            if (localCardEndTime == 0)
                                localCardEndTime = SettingPreference.getInt("localCardEndTime", -1);
                        } else if(authResult.getServertime() != null){
                            // Shifts the server end time onto the local clock: lastAuthTime 1000,
                            // servertime 990 and endtime 5000 give an offset of 10 and a stored
                            // end time of 5010.
                            int timeOffset = lastAuthTime - authResult.getServertime();
                            localCardEndTime = authResult.getEndtime() + timeOffset;
                            SettingPreference.putInt("localCardEndTime", localCardEndTime);
                        }
                        callBack.onResponse(result);
                    }
                }
            }
        });
    }

    /**
     * True only after init and while the local clock is before the card end time; the token is not
     * consulted.
     */
    public boolean isAuth(){
        return initialized && Utils.getTime() < localCardEndTime;
    }

    public void init(Context context, String version){
        // The device id is MD5 hashed and cut to 16 hex characters; init must run before sendAuth
        // so devId and version are set.
        devId = MD5Helper.encrypt16(getDeviceId(context));
        this.version = version;
        mContext = context;
        initialized = true;
        Log.d(TAG, devId);
    }

    public void stopHearbeat(){
        heartbeat = false;
    }

    //开启心跳，每5秒轮询一次，接近HEARTBEAT_TIME时重新验证，过期或超时则结束
    public void startHeartbeat(final AuthHeartbeatCallBack callBack){
        if(heartbeat)
            return;
        heartbeat = true;
        // Expects a successful sendAuth first, since with lastAuthTime 0 the gap equals the
        // current time and the loop ends on its first pass.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while(heartbeat){
                    //判断是否需要发送心跳
                    int currTime = Utils.getTime();
                    heartbeatDt = currTime - lastAuthTime;
                    // Re-auth starts once the gap exceeds 1700; because the request is
                    // asynchronous, the loop resends on every 5 second pass until a 200 response
                    // moves lastAuthTime, up to about 20 times before the gap passes 1800.
                    if(heartbeatDt > HEARTBEAT_TIME-100){
                        AuthService.getInstance().sendAuth(null, new AuthCallBack() {
                            @Override
                            public void onFailure(AuthResult result) {
                            }

                            @Override
                            public void onResponse(AuthResult result) {
                            }
                        });
                    }
                    // Reports remaining minutes on every pass, before the expiry check, so one
                    // report still precedes the exit.
                    callBack.onPoll(getCardMinutesOfTwo());
                    //判断是否激活
                    if(currTime > localCardEndTime){
                        token = "";
                        break;
                    }

                    //等待5秒
                    if(heartbeatDt <= HEARTBEAT_TIME){
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }else{
                        token = "";
                        break;
                    }
                }
                // onExpire fires only when isAuth is false, so leaving through stopHearbeat or the
                // auth gap limit before the card end time reports nothing; dt is the last measured
                // gap.
                if(!isAuth())
                    callBack.onExpire(mCard, authResult, heartbeatDt);
            }
        }).start();
    }

    /**
     * Converts the end time from seconds to milliseconds and lets DateUtil.minutesOfTwo compare it
     * with the current date.
     */
    public long getCardMinutesOfTwo(){
        return DateUtil.minutesOfTwo(new Date(localCardEndTime * 1000L), DateUtil.getNowDate());
    }

    /**
     * Takes the first non-empty source in the order Wi-Fi MAC, IMEI, SIM serial, stored UUID,
     * prefixed with a and a tag naming the source; any exception falls back to the UUID.
     */
    private String getDeviceId(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("a");
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String mac = wm.getConnectionInfo().getMacAddress();
            if (!StringUtils.isEmpty(mac)) {
                sb.append("wifi");
                sb.append(mac);
                Log.e("getDeviceId : ", sb.toString());
                return sb.toString();
            }

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            if (!StringUtils.isEmpty(imei)) {
                sb.append("imei");
                sb.append(imei);
                Log.e("getDeviceId : ", sb.toString());
                return sb.toString();
            }

            String sn = tm.getSimSerialNumber();
            if (!StringUtils.isEmpty(sn)) {
                sb.append("sn");
                sb.append(sn);
                Log.e("getDeviceId : ", sb.toString());
                return sb.toString();
            }

            String uuid = getUUID(context);
            if (!StringUtils.isEmpty(uuid)) {
                sb.append("id");
                sb.append(uuid);
                Log.e("getDeviceId : ", sb.toString());
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // sb still holds only the leading a here, since each earlier branch appends just
            // before returning.
            sb.append("id").append(getUUID(context));
        }
        Log.e("getDeviceId : ", sb.toString());
        return sb.toString();
    }

    private String getUUID(Context context) {
        // A random UUID is created once and saved under uuid, so later calls return the same value
        // while the preference is kept.
        String uuid = SettingPreference.getString("uuid", "");
        if (StringUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SettingPreference.putString("uuid", uuid);
        }
        Log.e(TAG, "getUUID : " + uuid);
        return uuid;
    }

    /**
     * sendAuth results: onFailure gets non-200 codes, onResponse gets code 200, both on an OkHttp
     * thread.
     */
    public interface AuthCallBack {
        void onFailure(AuthResult result);
        void onResponse(AuthResult result);
    }

    /**
     * Called on the heartbeat thread: onPoll once per pass with remaining minutes, onExpire once
     * after the loop if the card is no longer valid.
     */
    public interface AuthHeartbeatCallBack {
        void onExpire(String card, AuthResult authResult, int dt);
        void onPoll(long cardMinutes);
    }
}
