/*
 * Checks the two ways a wallpaper is set: tapping a photo in a collection, and picking an image
 * through the system chooser from WallpaperPickerActivity. Both tests read the result from
 * WallpaperShadow, which keeps one bitmap per screen.
 */
package com.belmerix.launcher3.personalize.wallpapers.ui;

import static com.belmerix.launcher3.personalize.PersonalizeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.belmerix.launcher3.personalize.WallpaperShadow;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.wallpaper.WallpaperPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CollectionWallpapersActivityTest {

    @Test
    public void aTappedPhotoBecomesTheWallpaper() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The arguments are collection id, photo count, title and owner. The toolbar subtitle
        // combines the count and the owner.
        CollectionWallpapersActivity.start(caller, "103", 2, "Green places", "moss_and_fern");
        Activity activity = Robolectric.buildActivity(CollectionWallpapersActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals("2 photos by moss_and_fern", ((Toolbar) activity.findViewById(R.id.toolbar)).getSubtitle());
        RecyclerView photos = activity.findViewById(R.id.recycler_view);
        // Photos load asynchronously; the wait ends when the rows match the count passed in.
        waitFor(() -> photos.getChildCount() == 2);

        // The photo in full, 1080 pixels wide.
        photos.getChildAt(0).performClick();
        // The test waits for the lock screen entry, then reads the system one, so both screens are
        // set. A width of 1080 shows the full photo was used rather than its thumbnail.
        waitFor(() -> WallpaperShadow.get(WallpaperManager.FLAG_LOCK) != null);
        assertEquals(1080, WallpaperShadow.get(WallpaperManager.FLAG_SYSTEM).getWidth());
    }

    @Test
    public void thePickedImageBecomesTheWallpaper() throws Exception {
        // On creation the picker starts a chooser for a result, before any user action.
        ActivityController<WallpaperPickerActivity> controller = Robolectric.buildActivity(WallpaperPickerActivity.class).setup();
        Intent chooser = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        // A 30x50 PNG in the cache directory stands in for the chosen image and is returned as a
        // file URI.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(controller.get()).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertNotNull(WallpaperShadow.get(WallpaperManager.FLAG_SYSTEM));
        // A width of 30 shows the image is decoded at its own size.
        assertEquals(30, WallpaperShadow.get(WallpaperManager.FLAG_LOCK).getWidth());
        assertTrue(controller.get().isFinishing());
    }
}
