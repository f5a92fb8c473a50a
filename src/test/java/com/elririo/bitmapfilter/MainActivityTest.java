/*
 * Drives MainActivity through Robolectric on a 2000x1000 PNG served by MediaProvider. It checks
 * that the shown bitmap is the sharpened half-size picture fitted to the screen width, and that a
 * touch toggles between the sharpened and the original picture. It also checks that the save menu
 * item writes a PNG under external storage and registers it with the media provider. Failure cases
 * cover a file that cannot be decoded, a blocked save folder and unmounted storage. Each test
 * starts from a fresh picture and an empty insert list, set up in start.
 */
package com.elririo.bitmapfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private String path;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // picture also clears MediaProvider.inserts, so each test sees only its own inserts.
        path = MediaProvider.picture(2000, 1000);
        activity = open(path);
    }

    /** Starts MainActivity for the file, titled "photo", at strength 2.5, and gives it focus. */
    private static MainActivity open(String file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("FILE_PATH", file).putExtra("FILE_TITLE", "photo").putExtra("FILTER_VALUE", 2.5f);
        // windowFocusChanged(true) follows setup, so the activity has been created, resumed and
        // told it has focus before a test reads its views.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().windowFocusChanged(true).get();
    }

    private Bitmap shown() {
        return ((BitmapDrawable) activity.imageView.getDrawable()).getBitmap();
    }

    private Bitmap original() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at half size, turning the 2000x1000 file into 1000x500, which is the picture the
        // tests expect the activity to work on.
        options.inSampleSize = 2;
        return BitmapFactory.decodeFile(path, options);
    }

    private File saved(String name) {
        return new File(Environment.getExternalStorageDirectory(), "image/" + name);
    }

    @Test
    public void showsSharpenedPicture() {
        assertEquals(1000, shown().getWidth());
        // The shown bitmap must equal the filter applied at the same strength to the half-size
        // decode, so the activity samples the file down by 2 before sharpening.
        assertTrue(BmpFilter.sharpeningFilter(original(), 2.5f).sameAs(shown()));
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        assertEquals(size.x, activity.imageView.getLayoutParams().width);
        assertTrue(activity.imageView.getLayoutParams().height <= size.y);
    }

    @Test
    public void touchSwapsWithOriginal() {
        Bitmap sharpened = shown();
        // Each ACTION_DOWN flips drawOutputFlag; the first one switches the view to the unfiltered
        // decode.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        assertFalse(activity.drawOutputFlag);
        assertTrue(original().sameAs(shown()));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        // This uses assertSame rather than sameAs: the sharpened bitmap object is kept and shown
        // again, not recomputed.
        assertSame(sharpened, shown());
    }

    @Test
    public void saveWritesPngAndRegistersIt() {
        Toolbar bar = (Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        assertNotNull(bar.getMenu().findItem(R.id.action_save));
        // Without a mounted state, the save would take the unmounted branch tested below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(activity).clickMenuItem(R.id.action_save);
        File file = saved("photo.png");
        assertTrue(BitmapFactory.decodeFile(file.getPath()).sameAs(shown()));
        assertEquals("image/png", MediaProvider.inserts.get(0).getAsString(MediaStore.Images.Media.MIME_TYPE));
        // The registered DATA column must be the exact path written, image/photo.png under
        // external storage, named from FILE_TITLE.
        assertEquals(file.getPath(), MediaProvider.inserts.get(0).getAsString(MediaStore.MediaColumns.DATA));
        assertEquals(activity.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondSaveAddsNumber() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(activity).clickMenuItem(R.id.action_save);
        shadowOf(activity).clickMenuItem(R.id.action_save);
        // A second save with the same title must not overwrite photo.png; the expected name gets
        // (1) before the extension.
        assertTrue(saved("photo(1).png").exists());
    }

    @Test
    public void failedWriteRegistersNothing() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A plain file named image occupies the path of the save folder, so the PNG cannot be
        // written there.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "image").createNewFile());
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertTrue(MediaProvider.inserts.isEmpty());
        assertEquals("error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void undecodableFileClosesScreen() {
        // A path with nothing behind it cannot be decoded, and the activity must finish instead of
        // showing a picture.
        assertTrue(open(path + ".gone").isFinishing());
    }

    @Test
    public void unmountedStorageWritesNothing() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertFalse(saved("photo.png").exists());
        assertEquals("Could not access SD card", ShadowToast.getTextOfLatestToast());
    }
}
