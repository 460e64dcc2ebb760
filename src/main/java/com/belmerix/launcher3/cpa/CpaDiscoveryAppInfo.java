/*
 * Extends the launcher's discovery app entry with the AppCpa row it was built from, held in a
 * final field.
 */
package com.belmerix.launcher3.cpa;

import com.android.launcher3.discovery.AppDiscoveryAppInfo;
import com.android.launcher3.discovery.AppDiscoveryItem;

public class CpaDiscoveryAppInfo extends AppDiscoveryAppInfo {
    public final AppCpa cpa;

    public CpaDiscoveryAppInfo(AppDiscoveryItem item, AppCpa cpa) {
        super(item);
        this.cpa = cpa;
    }
}
