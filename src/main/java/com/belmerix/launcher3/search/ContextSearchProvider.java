/*
 * Subclass of VoiceActionHandler that only passes its context to the superclass constructor.
 */
package com.belmerix.launcher3.search;

import android.content.Context;

public class ContextSearchProvider extends VoiceActionHandler {

    public ContextSearchProvider(Context context) {
        super(context);
    }

}
