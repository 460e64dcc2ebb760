package com.belmerix.launcher3.sidebar;

/**
 * The screen edge that the sidebar's handle and panel sit on.
 */
public enum SidebarAnchor {
    LEFT, RIGHT
}
