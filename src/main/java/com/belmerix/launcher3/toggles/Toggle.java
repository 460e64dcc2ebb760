/*
 * Contract for a tile: a tap action plus drawable and string resource ids for display.
 */
package com.belmerix.launcher3.toggles;

public abstract class Toggle {

    public abstract boolean toggle();

    abstract public int getIcon();

    abstract public int getLabel();
}
