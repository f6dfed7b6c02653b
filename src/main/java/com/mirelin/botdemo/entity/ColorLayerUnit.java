/*
 * Holds one unit_colors entry as Gson fills it. c and tap are typed Object, so a JSON string stays
 * a String and a JSON array becomes a list whose numbers are Double. The setters let c, tap and
 * the slide lists be replaced after reading.
 */
package com.mirelin.botdemo.entity;

import java.util.ArrayList;

/**
 * One unit of unit_colors as Gson reads it. c and tap are a string or lists of Double.
 */
public class ColorLayerUnit {
    private String n;
    private String type;
    /**
     * In the tests' reading of the list form, element 0 is a two- or four-number point or region
     * and element 1 is the colour string.
     */
    private Object c;
    private Object tap;
    private ArrayList<Integer> nslide;
    private ArrayList<Integer> slide;
    /**
     * Null when absent; Utils.getInt turns a null into a caller's default.
     */
    private Integer wait;
    private Integer bdelay;
    private Integer delay;

    public String getN() {
        return n;
    }

    public String getType() {
        return type;
    }

    public Object getC() {
        return c;
    }

    public void setC(Object c) {
        this.c = c;
    }

    public Object getTap() {
        return tap;
    }

    public void setTap(Object tap) {
        this.tap = tap;
    }

    public ArrayList<Integer> getNslide() {
        return nslide;
    }

    public void setNslide(ArrayList<Integer> nslide) {
        this.nslide = nslide;
    }

    public ArrayList<Integer> getSlide() {
        return slide;
    }

    public void setSlide(ArrayList<Integer> slide) {
        this.slide = slide;
    }

    public Integer getWait() {
        return wait;
    }

    public Integer getBdelay() {
        return bdelay;
    }

    public Integer getDelay() {
        return delay;
    }
}
