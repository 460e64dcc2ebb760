/*
 * Deletes every row of the cpa table on an AsyncTask background thread, and does nothing when the
 * application has no database instance.
 */
package com.belmerix.launcher3.cpa;

import android.os.AsyncTask;

import com.belmerix.launcher3.HubLauncherApplication;
import com.belmerix.launcher3.LauncherDatabase;

import logging.Logger;

class ClearCpaOffersTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... voids) {
        LauncherDatabase database = HubLauncherApplication.getDatabase();
        // A null database skips the delete silently, and nothing is logged.
        if (database != null) {
            database.appCpaDao().deleteAllOffers();
            Logger.debug("doInBackground: successfully cleared app cpa offers");
        }
        return null;
    }

}
