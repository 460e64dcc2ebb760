package com.belmerix.launcher3.custom.feed.stats;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Storage figures in whole megabytes (1048576 bytes) from StatFs.
 */
public class StorageUsage {
    public static float getAvailablePercent(boolean external) throws Exception {
        // The float cast comes before the division, so 512 of 2048 MB gives 25.0 rather than the
        // integer result 0.
        return (float) getAvailableMegabytes(external)/getTotalMegabytes(external)*100;
    }

    public static int getTotalMegabytes(boolean external) throws Exception {
        StatFs stat = getStatFs(external);
        // Block count times block size is a long, divided and then narrowed to int.
        return (int) (stat.getBlockCountLong() * stat.getBlockSizeLong() / 1048576L);

    }

    public static int getAvailableMegabytes(boolean external) throws Exception {
        StatFs stat = getStatFs(external);
        return (int) (stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / 1048576L);
    }

    private static StatFs getStatFs(boolean external) throws Exception {
        File path;
        // External storage is used only when asked for and mounted; otherwise the data directory
        // is measured instead.
        if (external && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            path = Environment.getExternalStorageDirectory();
        else
            path = Environment.getDataDirectory();
        return new StatFs(path.getAbsolutePath());
    }
}
