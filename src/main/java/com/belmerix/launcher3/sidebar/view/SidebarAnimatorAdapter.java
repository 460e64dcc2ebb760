package com.belmerix.launcher3.sidebar.view;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener whose callbacks do nothing until overridden.
 */
public abstract class SidebarAnimatorAdapter extends AnimatorListenerAdapter {
}
