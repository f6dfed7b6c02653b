package com.mirelin.botdemo.entity;

/**
 * Gate of an action: before() decides whether it fires, after() runs once it has.
 */
public interface UnitCallback {
    /**
     * Returning false skips the action for this pass.
     */
    boolean before();
    void after();
}
