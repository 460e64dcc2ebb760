package com.belmerix.launcher3.util;

/**
 * One icon of one icon pack, as offered for an app.
 */
public class IconSelection {
    private final IconPack iconPack;
    private final IconPack.Icon iconEntry;

    public IconSelection(IconPack iconPack, IconPack.Icon iconEntry) {
        this.iconPack = iconPack;
        this.iconEntry = iconEntry;
    }

    public IconPack getIconPack() {
        return iconPack;
    }

    public IconPack.Icon getIconEntry() {
        return iconEntry;
    }
}
