/*
 * Runs the launcher screen, which gates the script behind a card check. onCreate gives the HUD
 * singleton the application context and the auth singleton the app's version name, then wires
 * three buttons. Start sends the typed card to AuthService. On onResponse it creates and starts a
 * ScriptThread plus the heartbeat on the UI thread; on onFailure it toasts the refusal code. Pause
 * flips the running thread's flag. Stop, reached from the button or a heartbeat expiry, interrupts
 * the thread and ends the heartbeat.
 */
package com.mirelin.botdemo;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mirelin.botdemo.entity.AuthResult;
import com.mirelin.botdemo.script.ScriptThread;
import com.mirelin.botdemo.utils.AuthService;
import com.mirelin.botdemo.utils.HUDManage;
import com.mirelin.sdk.client.BaseScriptThread;

/**
 * The launcher: a card key and start, pause and stop. Only a card that the licence server grants
 * starts the script.
 */
public class MainActivity extends Activity implements BaseScriptThread.ScriptServiceListener {
    /**
     * Null until a card is granted, then the latest thread started; pause and stop act only on it.
     */
    private ScriptThread scriptThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        HUDManage.getInstance().setContext(getApplicationContext());
        try {
            // Rethrown unchecked, so a failed version lookup ends onCreate before any button is
            // wired.
            AuthService.getInstance().init(this, getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        final EditText card = findViewById(R.id.card);
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card text is read at click time. toast() posts itself to the UI thread, so
                // onFailure needs no extra posting.
                AuthService.getInstance().sendAuth(card.getText().toString(), new AuthService.AuthCallBack() {
                    @Override
                    public void onFailure(final AuthResult result) {
                        toast(getString(R.string.card_refused, result.getCode()));
                    }

                    @Override
                    public void onResponse(AuthResult result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startScript();
                                startHeartbeat();
                            }
                        });
                    }
                });
            }
        });
        findViewById(R.id.pause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any grant the field is null and the click does nothing.
                if (scriptThread != null) {
                    scriptThread.setPaused(!scriptThread.isPaused());
                }
            }
        });
        findViewById(R.id.stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop();
            }
        });
    }

    /**
     * Creates the script thread and starts it. Only a granted card leads here.
     */
    void startScript() {
        // This activity is both the Context and the listener that gets scriptStart and scriptEnd.
        scriptThread = new ScriptThread(this, this);
        scriptThread.start();
    }

    private void startHeartbeat() {
        AuthService.getInstance().startHeartbeat(new AuthService.AuthHeartbeatCallBack() {
            @Override
            public void onExpire(String card, AuthResult authResult, int dt) {
                // Expiry takes the same path as the stop button.
                stop();
            }

            @Override
            public void onPoll(long cardMinutes) {
            }
        });
    }

    private void stop() {
        if (scriptThread != null) {
            // Only requests an end: BaseScriptThread.delay keeps the interrupt flag set, so the
            // script's loop can see it.
            scriptThread.interrupt();
        }
        // Runs even without a thread, so the heartbeat stops in every case.
        AuthService.getInstance().stopHearbeat();
    }

    /**
     * Posting lets the listener and auth callbacks call this from any thread.
     */
    private void toast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void scriptStart() {
        toast(getString(R.string.script_started));
    }

    @Override
    public void scriptEnd() {
        toast(getString(R.string.script_ended));
    }
}
