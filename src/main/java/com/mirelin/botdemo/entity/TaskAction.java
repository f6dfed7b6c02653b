package com.mirelin.botdemo.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each screen's actions in the order registered, and the colour data they are matched against.
 */
public class TaskAction {
    private HashMap<String, List<UnitAction>> unitActionMap = new HashMap<>();
    private ColorAction colorAction;

    /**
     * Each action is a plain unit name (String), a UnitAction or a UnitNameFun. A String[] or
     * UnitAction[] is taken as the list itself.
     */
    public void addLayerAction(String layerName, Object... actions) {
        List<UnitAction> list = new ArrayList<>();
        for (Object action : actions) {
            if (action instanceof UnitAction) {
                list.add((UnitAction) action);
            } else if (action instanceof UnitNameFun) {
                list.add(new UnitAction((UnitNameFun) action));
            } else {
                // Anything else is cast to String: a null element gives an action with a null
                // name, and any other type throws ClassCastException.
                list.add(new UnitAction((String) action));
            }
        }
        // Registering a screen again replaces its whole list rather than appending to it.
        unitActionMap.put(layerName, list);
    }

    public void clearAllUnitAction() {
        unitActionMap.clear();
    }

    public HashMap<String, List<UnitAction>> getUnitActionMap() {
        return unitActionMap;
    }

    public ColorAction getColorAction() {
        return colorAction;
    }

    public void setColorAction(ColorAction colorAction) {
        this.colorAction = colorAction;
    }
}
