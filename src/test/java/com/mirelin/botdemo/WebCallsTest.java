/*
 * Calls the card check, the heartbeat and the SDK session against the local licence server, which
 * refuses everything. Callbacks arrive on other threads, so each result is pushed into a queue and
 * the test takes results off it in the order they should arrive.
 */
package com.mirelin.botdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.mirelin.botdemo.entity.AuthResult;
import com.mirelin.botdemo.utils.AuthService;
import com.mirelin.sdk.MireLinConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The card-licence check and the SDK's session calls against the licence stand-in, which
 * refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class WebCallsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callbacks add to this thread-safe queue, and the test thread reads from it.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();

    @Before
    public void startLicenceServer() throws Exception {
        Device.startLicenceServer();
    }

    /**
     * Waits at most 10 seconds and returns null on timeout, so a missing callback fails an
     * assertion instead of hanging the test.
     */
    private Object next() throws InterruptedException {
        return events.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void refusedCardFailsAndTheHeartbeatExpiresWithTheCardSent() throws Exception {
        AuthService auth = AuthService.getInstance();
        auth.init(app, "1.0");
        auth.sendAuth("CARD-1", new AuthService.AuthCallBack() {
            @Override
            public void onFailure(AuthResult result) {
                events.add(result.getCode());
            }

            @Override
            public void onResponse(AuthResult result) {
                events.add("granted");
            }
        });
        // Any non-empty card is answered with 403, which reaches onFailure as the result's code.
        assertEquals(403, next());
        assertFalse(auth.isAuth());

        auth.startHeartbeat(new AuthService.AuthHeartbeatCallBack() {
            @Override
            public void onExpire(String card, AuthResult authResult, int dt) {
                events.add("expired " + card);
            }

            @Override
            public void onPoll(long cardMinutes) {
                events.add("poll");
            }
        });
        // A poll comes before the expiry, and the expiry carries the card sent in sendAuth.
        assertEquals("poll", next());
        assertEquals("expired CARD-1", next());
        // The heartbeat is stopped so that it does not keep running into later tests.
        auth.stopHearbeat();
    }

    @Test
    public void sdkSessionIsRefusedAndTheKeyAndSecretAreKept() {
        // The refused session leaves no token, but the key and secret given to init are still
        // stored.
        assertFalse(MireLinConfig.init(app, "key", "secret"));
        assertNull(MireLinConfig.getToken());
        assertEquals("key", MireLinConfig.getKey());
        assertEquals("secret", MireLinConfig.getSecret());
        assertEquals("refused", MireLinConfig.renew("key", "secret", "token").getStatus());
    }
}
