package com.mirelin.botdemo.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Overlay windows over other apps, one TextView per name. Call on the main thread.
 */
public class HUDManage {
    /**
     * Only getInstance is synchronized, which is why the other methods must stay on the main
     * thread.
     */
    private static HUDManage instance;
    private Context context;
    private HashMap<String, TextView> huds = new HashMap<>();

    public static synchronized HUDManage getInstance() {
        if (instance == null) {
            instance = new HUDManage();
        }
        return instance;
    }

    /**
     * The windows shown belong to the context's window manager, so a new context starts afresh.
     */
    public void setContext(Context context) {
        // Reference comparison: passing the same context again keeps the map.
        if (this.context != context) {
            huds.clear();
        }
        this.context = context;
    }

    /**
     * The background colour carries the transparency; alpha is not applied.
     */
    public void showHUD(String name, String text, Integer textSize, Integer width, Integer height,
                        Integer x, Integer y, String textColor, String bgColor, int alpha) {
        // TYPE_APPLICATION_OVERLAY needs API 26 and the draw-over-other-apps permission; without
        // it addView throws.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        // With the gravity above, x and y count from the top-left; a null Integer throws on
        // unboxing.
        params.x = x;
        params.y = y;
        TextView view = huds.get(name);
        if (view == null) {
            view = new TextView(context);
            huds.put(name, view);
            // The first show adds the window; later shows for the same name only move and resize
            // it.
            wm.addView(view, params);
        } else {
            wm.updateViewLayout(view, params);
        }
        view.setText(text);
        // The size is in sp.
        view.setTextSize(textSize);
        // parseColor accepts #RRGGBB or #AARRGGBB and throws IllegalArgumentException on anything
        // else.
        view.setTextColor(Color.parseColor(textColor));
        view.setBackgroundColor(Color.parseColor(bgColor));
    }

    /**
     * The text that the named HUD shows now, "" when none.
     */
    public String getHUDText(String name) {
        TextView view = huds.get(name);
        return view == null ? "" : view.getText().toString();
    }
}
