/*
 * Robolectric tests for stamping a photo through ImageCombine and for the retake screen shown once
 * the camera returns. Before each test, setUp starts a fresh MainActivity and writes a black JPEG
 * into its photo folder. stamp runs the combine step at once and decodes the result, while
 * returnFromCamera replays a camera result so the retake screen is current. The share, retake,
 * back and interstitial tests all call returnFromCamera before acting.
 */
package com.gartavel.cameraghost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;

import com.afollestad.materialcamera.CameraAction;
import com.afollestad.materialcamera.CameraActivity;
import com.gartavel.cameraghost.frgs.FrgRetake;
import com.gartavel.cameraghost.frgs.FrgStart;
import com.gartavel.cameraghost.ultis.ImageCombine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RetakeTest {
    private MainActivity activity;
    private File photo;

    /** A black 60 x 40 JPEG in the photo folder, tagged with the given EXIF orientation. */
    private void writePhoto(int orientation) throws Exception {
        // The stream must be closed, so the JPEG is complete on disk, before ExifInterface reads
        // and rewrites the same file.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A new bitmap starts with every pixel zero, and JPEG drops alpha, so the photo is
            // plain black.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
    }

    @Before
    public void setUp() throws Exception {
        // The stamp's background work runs at once, on this thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.setupActivity(MainActivity.class);
        photo = new File(activity.getPhotoFolder(), "photo.jpg");
        writePhoto(ExifInterface.ORIENTATION_NORMAL);
    }

    /**
     * Advances the paused main looper's clock and runs every task due by then; idleFor(0) runs
     * only what is already due.
     */
    private void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Bitmap stamp() {
        // A one-element array lets the lambda set a result, since captured locals must be
        // effectively final.
        final boolean[] done = new boolean[1];
        ImageCombine.excute(activity, photo, success -> done[0] = success);
        // Drains the main looper so the completion callback has run before done[0] is checked.
        idleFor(0);
        assertTrue(done[0]);
        return BitmapFactory.decodeFile(photo.getPath());
    }

    private boolean isPng() throws Exception {
        try (FileInputStream in = new FileInputStream(photo)) {
            // A PNG starts with 0x89 'P' 'N' 'G'. The && stops reading at the first mismatch, so a
            // JPEG fails on its first byte.
            return in.read() == 0x89 && in.read() == 'P' && in.read() == 'N' && in.read() == 'G';
        }
    }

    @Test
    public void ghostStampedOverPhotoAsPng() throws Exception {
        Bitmap stamped = stamp();
        assertTrue(isPng());
        assertEquals(60, stamped.getWidth());
        assertEquals(40, stamped.getHeight());
        int ghost = stamped.getPixel(8, 12);
        // The photo is black, with a sum of 0, so a sum above 100 at (8, 12) shows something
        // lighter was drawn there.
        assertTrue(Color.red(ghost) + Color.green(ghost) + Color.blue(ghost) > 100);
    }

    @Test
    public void rotatedPhotoComesOutTurned() throws Exception {
        // A 90° tag should swap the sides: 60 x 40 comes out 40 x 60.
        writePhoto(ExifInterface.ORIENTATION_ROTATE_90);
        Bitmap stamped = stamp();
        assertEquals(40, stamped.getWidth());
        assertEquals(60, stamped.getHeight());
    }

    private void returnFromCamera() {
        activity.openCamera();
        // Feeds the camera intent the activity started back to it as a successful result carrying
        // the photo's URI.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(CameraAction.RESULT_URI, Uri.fromFile(photo).toString()));
        idleFor(0);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FrgRetake);
    }

    @Test
    public void interstitialFourSecondsAfterStamp() throws Exception {
        returnFromCamera();
        assertTrue(isPng());
        // Robolectric runs animation frames a little ahead of the clock.
        idleFor(3500);
        assertNull(ShadowDialog.getLatestDialog());
        idleFor(1000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shareSendsPhotoAndCancelsInterstitial() {
        returnFromCamera();
        activity.findViewById(R.id.ci_share).performClick();
        // The started intent wraps the send intent in EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("content://com.gartavel.cameraghost.files/photos/photo.jpg",
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // 5 s is past the 4 s mark, so no dialog means sharing stopped it.
        idleFor(5000);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void retakeDeletesPhotoAndOpensCamera() {
        returnFromCamera();
        activity.findViewById(R.id.ci_retake).performClick();
        assertFalse(photo.exists());
        assertEquals(CameraActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backGoesHome() {
        returnFromCamera();
        activity.onBackPressed();
        idleFor(0);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FrgStart);
    }
}
