package com.mirelin.botdemo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.LicenceServer;

/**
 * Drives the device stand-in from a test: the app in front, the screen, painted in design
 * coordinates from the shipped colour tables, and the input commands the script sent.
 */
class Device {
    static final String GAME = "com.gamebeans.mhmnz";
    /**
     * Fails when the class loads if DEVICE_STATE is unset, because new File throws on null.
     */
    static final File DIR = new File(System.getenv("DEVICE_STATE"));
    /**
     * How many input commands were sent before the screen shown now.
     */
    static int mark;
    /**
     * Read from the JSON the app ships, so the tests follow edits to the tables.
     */
    private static final List<List<Object>> LAYERS = read("layer_colors", new TypeToken<List<List<Object>>>() { });
    private static final Map<String, List<Map<String, Object>>> UNITS =
            read("unit_colors", new TypeToken<Map<String, List<Map<String, Object>>>>() { });

    private static <T> T read(String name, TypeToken<T> type) {
        try {
            return new Gson().fromJson(new String(Files.readAllBytes(new File("src/main/res/raw/" + name + ".json").toPath()),
                    StandardCharsets.UTF_8), type.getType());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the licence stand-in once for the JVM, before the web calls read their addresses.
     */
    static synchronized void startLicenceServer() throws IOException {
        // Has to run before MireLinApi loads, because that class reads its address only once.
        if (System.getProperty("mirelin.auth.url") == null) {
            LicenceServer.start();
        }
    }

    static void reset() throws IOException {
        DIR.mkdirs();
        // Clearing the log empties input(), so the next mark is 0.
        new File(DIR, "input.log").delete();
        front(GAME);
        // A null layer matches no row, which gives a blank screen.
        screen(null);
    }

    static void front(String pkg) throws IOException {
        Files.write(new File(DIR, "front").toPath(), (pkg + "\n").getBytes(StandardCharsets.UTF_8));
    }

    static String front() throws IOException {
        return new String(Files.readAllBytes(new File(DIR, "front").toPath()), StandardCharsets.UTF_8).trim();
    }

    /**
     * Shows the screen: its layer row's colours (none for null) and the given units, in Android's
     * raw capture format with the newer four-int header.
     */
    static void screen(String layer, String... units) throws IOException {
        // Taken before painting, so commands sent for the previous screen are not counted.
        mark = input().size();
        // A 16-byte header, then 720 x 1280 RGBA pixels, the portrait capture.
        ByteBuffer raw = ByteBuffer.allocate(16 + 720 * 1280 * 4).order(ByteOrder.LITTLE_ENDIAN);
        // Width, height, format, and the extra int of newer Androids.
        raw.putInt(720).putInt(1280).putInt(1).putInt(0);
        for (List<Object> row : LAYERS) {
            if (row.get(0).equals(layer)) {
                paint(raw, 0, 0, (String) row.get(1));
            }
        }
        for (String name : units) {
            Map<String, Object> unit = unit(layer, name);
            if (unit.get("c") instanceof String) {
                // A string c holds absolute points; a list holds a region, and its colours are
                // drawn at the unit's point.
                paint(raw, 0, 0, (String) unit.get("c"));
            } else {
                int[] p = point(layer, name);
                paint(raw, p[0], p[1], (String) ((List<?>) unit.get("c")).get(1));
            }
        }
        File tmp = new File(DIR, "screen.tmp");
        Files.write(tmp.toPath(), raw.array());
        // The atomic move means a reader never sees a half-written screen.
        Files.move(tmp.toPath(), new File(DIR, "screen.raw").toPath(), StandardCopyOption.ATOMIC_MOVE);
    }

    private static void paint(ByteBuffer raw, int dx, int dy, String colors) {
        for (String entry : colors.split(",")) {
            String[] part = entry.split("\\|");
            int x = dx + Integer.parseInt(part[0]);
            int y = dy + Integer.parseInt(part[1]);
            int rgb = Integer.parseInt(part[2], 16);
            // Design (x, y) lands at capture row x, column 719 - y; (100, 50) is byte 16 +
            // (100*720 + 669)*4 = 290692.
            int at = 16 + ((x * 720) + 719 - y) * 4;
            // Alpha is set opaque; the colour checks ignore it.
            raw.put(at, (byte) (rgb >> 16)).put(at + 1, (byte) (rgb >> 8)).put(at + 2, (byte) rgb).put(at + 3, (byte) 0xff);
        }
    }

    private static Map<String, Object> unit(String layer, String name) {
        // A null layer reads its units from the fallback screen key.
        for (Map<String, Object> unit : UNITS.get(layer == null ? "未知页面" : layer)) {
            if (unit.get("n").equals(name)) {
                return unit;
            }
        }
        throw new IllegalArgumentException(layer + " has no " + name);
    }

    /**
     * Where the unit is shown in design coordinates: its tap point, or the middle of its region.
     */
    static int[] point(String layer, String name) {
        Map<String, Object> unit = unit(layer, name);
        List<?> l = (List<?>) (unit.get("c") instanceof String ? unit.get("tap") : ((List<?>) unit.get("c")).get(0));
        if (l.size() == 4) {
            // Four numbers are a region x1, y1, x2, y2; (100, 200, 300, 400) gives middle (200,
            // 300), halved with integer division.
            return new int[]{(number(l, 0) + number(l, 2)) / 2, (number(l, 1) + number(l, 3)) / 2};
        }
        return new int[]{number(l, 0), number(l, 1)};
    }

    /**
     * The input command that taps the unit: at its tap point, at the point found, or for MSD at
     * its offset from the point found.
     */
    static String tapOf(String layer, String name) {
        Map<String, Object> unit = unit(layer, name);
        int[] p = point(layer, name);
        if (!(unit.get("c") instanceof String) && unit.get("tap") != null) {
            List<?> t = (List<?>) unit.get("tap");
            boolean offset = "MSD".equals(unit.get("type"));
            // For MSD the tap is an offset from the point found; otherwise it is absolute.
            p = new int[]{number(t, 0) + (offset ? p[0] : 0), number(t, 1) + (offset ? p[1] : 0)};
        }
        return "tap " + p[0] + " " + p[1];
    }

    private static int number(List<?> list, int i) {
        return ((Number) list.get(i)).intValue();
    }

    static List<String> since(int mark) throws IOException {
        List<String> input = input();
        // The min covers a mark beyond the end after the log has been cleared.
        return input.subList(Math.min(mark, input.size()), input.size());
    }

    static List<String> input() throws IOException {
        File log = new File(DIR, "input.log");
        return log.exists() ? Files.readAllLines(log.toPath()) : new ArrayList<String>();
    }

    /**
     * Runs the main looper until the condition holds, failing after 20 seconds.
     */
    static void await(String what, Callable<Boolean> condition) throws Exception {
        // Polls every 50 ms; idling the looper runs the toasts and UI work the script posted.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        fail("timed out waiting for " + what + "; input: " + input());
    }

    /**
     * Waits for the command to be sent since the screen shown now.
     */
    static void awaitInput(String line) throws Exception {
        // Only commands since the current screen count, so an earlier identical tap does not
        // satisfy it.
        await(line, () -> since(mark).contains(line));
    }

    /**
     * Lets the main looper run for the given time.
     */
    static void idle(long ms) throws Exception {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
