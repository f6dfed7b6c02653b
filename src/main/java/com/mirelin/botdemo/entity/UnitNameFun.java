package com.mirelin.botdemo.entity;

/**
 * An action whose unit name is decided each time the screen is handled. null skips it.
 */
public interface UnitNameFun {
    /**
     * May return a different name on each call.
     */
    String getName();
}
