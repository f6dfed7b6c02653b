package com.mirelin.botdemo.entity;

import java.util.HashMap;
import java.util.List;

/**
 * The colour tables: the screen rows of layer_colors and the units of unit_colors by screen.
 */
public class ColorAction {
    /**
     * Each row is a screen name and its "x|y|RRGGBB" string; Utils.colorsConver rewrites index 1
     * in place.
     */
    private List<String[]> layer;
    /**
     * Keyed by the screen name, like the rows of layer.
     */
    private HashMap<String, List<ColorLayerUnit>> unit;

    public List<String[]> getLayer() {
        return layer;
    }

    public void setLayer(List<String[]> layer) {
        this.layer = layer;
    }

    public HashMap<String, List<ColorLayerUnit>> getUnit() {
        return unit;
    }

    public void setUnit(HashMap<String, List<ColorLayerUnit>> unit) {
        this.unit = unit;
    }
}
