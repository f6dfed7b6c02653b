package com.mirelin.botdemo.entity;

/**
 * One action of a screen: a fixed unit name, or a UnitNameFun asked at each call, with an
 * optional gate.
 */
public class UnitAction {
    private String unitName;
    private UnitNameFun unitNameFun;
    private UnitCallback callback;

    public UnitAction(String unitName) {
        this.unitName = unitName;
    }

    public UnitAction(String unitName, UnitCallback callback) {
        this.unitName = unitName;
        this.callback = callback;
    }

    /**
     * Fires only while the flag, read once here, was true.
     */
    public UnitAction(String unitName, final Boolean enabled) {
        // The gate's after() does nothing.
        this(unitName, new UnitCallback() {
            @Override
            public boolean before() {
                // equals rather than unboxing, so a null flag counts as false instead of throwing.
                return Boolean.TRUE.equals(enabled);
            }

            @Override
            public void after() {
            }
        });
    }

    public UnitAction(UnitNameFun unitNameFun) {
        this.unitNameFun = unitNameFun;
    }

    public String getUnitName() {
        // A function wins over a fixed name and is asked on every call, so the name may differ
        // between calls.
        return unitNameFun != null ? unitNameFun.getName() : unitName;
    }

    public UnitCallback getCallback() {
        // null for the name-only and function constructors, meaning the action has no gate.
        return callback;
    }
}
