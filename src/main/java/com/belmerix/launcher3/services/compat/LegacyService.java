package com.belmerix.launcher3.services.compat;

import com.belmerix.launcher3.services.ToolbarNotification;

/**
 * Declared under its own class name; all behaviour comes from ToolbarNotification.
 */
public class LegacyService extends ToolbarNotification {
}
