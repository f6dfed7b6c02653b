package com.mirelin.sdk.client;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.topjohnwu.superuser.Shell;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A script on its own thread, acting on the device through the root shell: screen captures,
 * colour checks, taps, swipes and apps.
 */
public abstract class BaseScriptThread extends Thread {
    /**
     * Takes the package before the slash on the mCurrentFocus line of dumpsys window.
     */
    private static final Pattern FOCUS = Pattern.compile("mCurrentFocus=.*?\\s([\\w.]+)/");

    protected Context context;
    private ScriptServiceListener scriptServiceListener;
    /**
     * volatile because the UI thread writes it while the script thread reads it.
     */
    private volatile boolean paused = false;
    private ByteBuffer capture;
    private int captureWidth;
    private int captureHeight;
    /**
     * Bytes before the first pixel, as file size minus pixel bytes, so both three-int and four-int
     * headers fit; 720x1280 with a 16-byte header gives 16.
     */
    private int pixelOffset;

    public BaseScriptThread(Context context, ScriptServiceListener scriptServiceListener) {
        this.context = context;
        this.scriptServiceListener = scriptServiceListener;
    }

    protected abstract String getAppName();

    protected abstract String getTag();

    protected void scriptStart() {
        Log.d(getTag(), "scriptStart");
        scriptServiceListener.scriptStart();
    }

    protected void scriptEnd() {
        Log.d(getTag(), "scriptEnd");
        scriptServiceListener.scriptEnd();
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void showMessage(final String message) {
        // Posted to the main looper because a Toast cannot be shown from the script thread.
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, getAppName() + ": " + message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sleeps; an interrupt ends the sleep and stays set, so the script's loop ends.
     */
    public void delay(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restoring the flag lets the script's loop see isInterrupted() and end.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Captures the screen in Android's raw format (width, height and format, newer Androids one
     * more int, then RGBA rows) and keeps it for the colour checks.
     */
    public void keepCapture() {
        File file = new File(context.getCacheDir(), "capture.raw");
        // Shell.Sync waits for screencap to finish before the file is read back.
        Shell.Sync.sh("screencap " + file.getAbsolutePath());
        try {
            // screencap writes its header ints little-endian.
            ByteBuffer buffer = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
            captureWidth = buffer.getInt(0);
            captureHeight = buffer.getInt(4);
            pixelOffset = buffer.capacity() - captureWidth * captureHeight * 4;
            capture = buffer;
        } catch (IOException | RuntimeException e) {
            Log.e(getTag(), "capture failed", e);
            capture = null;
        }
    }

    private boolean isColor(int x, int y, int rgb, float similarity) {
        // Outside the capture, or without one, counts as no match.
        if (capture == null || x < 0 || y < 0 || x >= captureWidth || y >= captureHeight) {
            return false;
        }
        // Pixel bytes are R, G, B, A; alpha is never compared.
        int at = pixelOffset + (y * captureWidth + x) * 4;
        // Similarity 1 allows no difference; 0.9 allows 25.5 per channel.
        float limit = (1 - similarity) * 255;
        for (int i = 0; i < 3; i++) {
            // i = 0, 1, 2 picks red, green and blue out of RRGGBB.
            int expected = (rgb >> (16 - 8 * i)) & 0xff;
            if (Math.abs((capture.get(at + i) & 0xff) - expected) > limit) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when every "x|y|RRGGBB" entry, offset by (dx, dy), matches the capture.
     */
    private boolean isColors(int dx, int dy, String colors, float similarity) {
        // Each entry needs all three parts; a malformed one throws NumberFormatException or
        // ArrayIndexOutOfBoundsException.
        for (String entry : colors.split(",")) {
            String[] parts = entry.split("\\|");
            if (!isColor(dx + Integer.parseInt(parts[0].trim()), dy + Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim(), 16), similarity)) {
                return false;
            }
        }
        return true;
    }

    public boolean cmpColorEx(String colors, float similarity) {
        return isColors(0, 0, colors, similarity);
    }

    /**
     * The first point of the region, row by row, that has mainColor with every "dx|dy|RRGGBB" of
     * otherColors (null: none) around it; null when there is none.
     */
    public Point findMultiColor(int x1, int y1, int x2, int y2, String mainColor, String otherColors, float similarity) {
        // Row by row from (x1, y1) with inclusive bounds; every point costs a full check, so the
        // region size sets the time.
        int rgb = Integer.parseInt(mainColor.trim(), 16);
        for (int y = y1; y <= y2; y++) {
            for (int x = x1; x <= x2; x++) {
                if (isColor(x, y, rgb, similarity)
                        && (otherColors == null || isColors(x, y, otherColors, similarity))) {
                    return new Point(x, y);
                }
            }
        }
        return null;
    }

    /**
     * Taps a capture point, turned back to the display: (x, y) is sent as (y, 719 - x).
     */
    public void tap(int x, int y) {
        // Inverse of Utils.pointConver: capture (669, 100) taps display (100, 50).
        Shell.Sync.sh(String.format("input tap %d %d", y, 719 - x));
    }

    public void swipe(int x1, int y1, int x2, int y2, int ms) {
        // Unlike tap, the points go out as given, without turning.
        Shell.Sync.sh(String.format("input swipe %d %d %d %d %d", x1, y1, x2, y2, ms));
    }

    /**
     * The package of the window in front, or "" when none is found.
     */
    public String getFront() {
        // The first matching line wins.
        List<String> lines = Shell.Sync.sh("dumpsys window");
        for (String line : lines) {
            Matcher m = FOCUS.matcher(line);
            if (m.find()) {
                return m.group(1);
            }
        }
        return "";
    }

    public void runApp(String pkg) {
        Log.d(getTag(), getAppName() + " launches " + pkg);
        // monkey with a single event opens the package's launcher activity.
        Shell.Sync.sh("monkey -p " + pkg + " -c android.intent.category.LAUNCHER 1");
    }

    public interface ScriptServiceListener {
        void scriptStart();

        void scriptEnd();
    }
}
