/*
 * Exercises StartActivity's screen through Robolectric: the layout, the strength seek bar, picking
 * an image through an ACTION_GET_CONTENT result answered from MediaProvider, and the Start button
 * launching MainActivity with path, title and strength. Children of the image view's parent
 * LinearLayout are reached by index: 2 is the seek bar, 4 is Load, 5 is Start and 6 is the ad
 * banner, so these tests break if that order changes. Further cases cover a cancelled or foreign
 * result, a provider row without a file path, and the ad view across lifecycle calls.
 */
package com.elririo.bitmapfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartActivityTest {
    /**
     * The authority media resolves to MediaProvider once picture has registered it, so this URI is
     * answered from there.
     */
    private static final Uri PICKED = Uri.parse("content://media/external/images/media/1");
    private ActivityController<StartActivity> controller;
    private StartActivity activity;
    private LinearLayout layout;

    @Before
    public void start() {
        // setup runs create, start and resume, so the layout exists before each test.
        controller = Robolectric.buildActivity(StartActivity.class).setup();
        activity = controller.get();
        layout = (LinearLayout) activity.imageView.getParent();
    }

    /** Clicks Load and answers the gallery's request with resultCode. */
    private IntentForResult pick(int resultCode) {
        ((Button) layout.getChildAt(4)).performClick();
        IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        // The result is fed back with the request's own intent, so it arrives with the request
        // code the activity sent, 1.
        shadowOf(activity).receiveResult(sent.intent, resultCode, new Intent().setData(PICKED));
        return sent;
    }

    private Bitmap preview() {
        BitmapDrawable drawable = (BitmapDrawable) activity.imageView.getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    @Test
    public void startScreen() {
        assertEquals(Color.BLACK, ((ColorDrawable) ((View) layout.getParent()).getBackground()).getColor());
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        assertEquals(size.x, activity.imageView.getLayoutParams().width);
        assertEquals(size.y / 2, activity.imageView.getLayoutParams().height);
        assertEquals(activity.getString(R.string.seekbar, 10), activity.textView.getText().toString());
        SeekBar bar = (SeekBar) layout.getChildAt(2);
        assertEquals(100, bar.getMax());
        // Progress starts at 10, which Start would send as strength 1.0: progress is divided by
        // 10, as the case of 25 becoming 2.5 below shows.
        assertEquals(10, bar.getProgress());
        assertEquals(activity.getString(R.string.load_button), ((Button) layout.getChildAt(4)).getText());
        assertEquals(activity.getString(R.string.start_button), ((Button) layout.getChildAt(5)).getText());
        assertNotNull(activity.getSupportActionBar());
    }

    @Test
    public void loadShowsScaledPicture() throws Exception {
        String path = MediaProvider.picture(1200, 600);
        IntentForResult sent = pick(Activity.RESULT_OK);
        assertEquals(Intent.ACTION_GET_CONTENT, sent.intent.getAction());
        assertEquals("image/*", sent.intent.getType());
        assertEquals(1, sent.requestCode);
        assertEquals(path, activity.pathname);
        assertEquals("photo", activity.title);
        // The preview is decoded at half size, so 1200x600 becomes 600x300.
        assertEquals(600, preview().getWidth());
        assertEquals(300, preview().getHeight());
        ((Button) layout.getChildAt(4)).performClick();
        // A second click on Load empties the preview at once; no result is delivered here, so it
        // stays empty.
        assertNull(preview());
    }

    @Test
    public void seekBarSetsStrength() {
        ((SeekBar) layout.getChildAt(2)).setProgress(25);
        assertEquals(activity.getString(R.string.seekbar, 25), activity.textView.getText().toString());
        assertEquals(25, activity.seekBarValue);
    }

    @Test
    public void startSendsPictureAndStrength() throws Exception {
        String path = MediaProvider.picture(40, 30);
        pick(Activity.RESULT_OK);
        ((SeekBar) layout.getChildAt(2)).setProgress(25);
        ((Button) layout.getChildAt(5)).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(path, started.getStringExtra("FILE_PATH"));
        assertEquals("photo", started.getStringExtra("FILE_TITLE"));
        // Progress 25 becomes FILTER_VALUE 2.5; a delta of 0 demands an exact float.
        assertEquals(2.5f, started.getFloatExtra("FILTER_VALUE", 0), 0);
        assertEquals(activity.getString(R.string.start_process), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adBannerUnderButtonsFollowsScreen() {
        assertSame(activity.adView, layout.getChildAt(6));
        // Runs the activity through pause, resume, stop and destroy; the test passes as long as
        // none of these calls throws.
        controller.pause().resume().pause().stop().destroy();
    }

    @Test
    public void startWithoutPictureStartsNothing() throws Exception {
        ((Button) layout.getChildAt(5)).performClick();
        // No picture has been picked yet, so Start launches nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        MediaProvider.picture(40, 30);
        // With path null the provider answers only _display_name, so the pick yields no file path,
        // and Start must then stay silent, without even a toast.
        MediaProvider.path = null;
        pick(Activity.RESULT_OK);
        ((Button) layout.getChildAt(5)).performClick();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void cancelledOrOtherPickKeepsPicture() throws Exception {
        String path = MediaProvider.picture(40, 30);
        pick(Activity.RESULT_OK);
        Bitmap shown = preview();
        MediaProvider.picture(60, 30);
        // A result with request code 2 is not the gallery request, so it must leave the preview
        // object untouched, even though the provider now holds a different picture.
        activity.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(PICKED));
        assertSame(shown, preview());
        // A cancelled pick must keep the earlier pathname.
        pick(Activity.RESULT_CANCELED);
        assertEquals(path, activity.pathname);
    }
}
