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

import com.belmerix.launcher3.personalize.PersonalizeTestSupport;
import com.belmerix.launcher3.personalize.WallpaperShadow;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.wallpaper.WallpaperPickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperShadow.class)
public class CollectionWallpapersActivityTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        PersonalizeTestSupport.resetStatics();
        server = PersonalizeTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void aTappedPhotoBecomesTheWallpaper() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CollectionWallpapersActivity.start(caller, "c1", 12, "Pink skies", "Rosa");
        Activity activity = Robolectric.buildActivity(CollectionWallpapersActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals("12 photos by Rosa", ((Toolbar) activity.findViewById(R.id.toolbar)).getSubtitle());
        RecyclerView photos = activity.findViewById(R.id.recycler_view);
        waitFor(() -> photos.getChildCount() == 1);

        photos.getChildAt(0).performClick();
        waitFor(() -> WallpaperShadow.get(WallpaperManager.FLAG_LOCK) != null);
        assertEquals(40, WallpaperShadow.get(WallpaperManager.FLAG_SYSTEM).getWidth());
    }

    @Test
    public void thePickedImageBecomesTheWallpaper() throws Exception {
        ActivityController<WallpaperPickerActivity> controller = Robolectric.buildActivity(WallpaperPickerActivity.class).setup();
        Intent chooser = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(controller.get()).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertNotNull(WallpaperShadow.get(WallpaperManager.FLAG_SYSTEM));
        assertEquals(30, WallpaperShadow.get(WallpaperManager.FLAG_LOCK).getWidth());
        assertTrue(controller.get().isFinishing());
    }
}
