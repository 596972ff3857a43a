/*
 * Robolectric tests that drive CameraActivity through its commands, the full photo flow from
 * MainActivity, the alarm animation of FrgControl and PathEvaluator's math. JpegCamera makes the
 * camera hand back a real JPEG, and Overlay sends commands the way an overlay does and keeps the
 * result bundle. CameraObservable is a process-wide singleton, so every test first clears its
 * observers. MediaPlayer shadows report a fixed length and capture the last player created, so a
 * test can check the sound without real audio.
 */
package com.afollestad.materialcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.gartavel.cameraghost.MainActivity;
import com.gartavel.cameraghost.R;
import com.gartavel.cameraghost.frgs.FrgControl;
import com.gartavel.cameraghost.frgs.FrgRetake;
import com.gartavel.corelib.anims.PathEvaluator;
import com.gartavel.corelib.anims.PathPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

/**
 * Native graphics make Bitmap.compress in JpegCamera produce actual JPEG bytes that the photo flow
 * can decode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraTest.JpegCamera.class)
public class CameraTest {
    /** The device's picture: a small JPEG instead of the empty bytes of Robolectric's camera. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * The JPEG callback is called synchronously, so the picture file is written and the result
         * set before takePicture returns.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A blank 64x48 bitmap compressed at quality 90.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            // The Camera argument is null; CameraActivity's callback does not use it.
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    /** An overlay that sends the other commands and keeps the last notification. */
    public static class Overlay extends BaseFrgOverlay {
        /**
         * The last ACTION_CAMERA_RESULT bundle, or null until one arrives.
         */
        Bundle result;

        @Override
        protected int defineLayout() {
            // A framework layout, so the overlay needs no app resources.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initView() {
        }

        @Override
        protected void handleCameraCallBack(int action, Bundle bundle) {
            // Every other action is ignored.
            if (action == CameraAction.ACTION_CAMERA_RESULT) result = bundle;
        }
    }

    /**
     * The most recently created MediaPlayer, set by the create listener registered in grantCamera.
     */
    private MediaPlayer player;

    @Before
    public void grantCamera() {
        // Without this step an activity left over from an earlier test could still receive this
        // test's commands.
        CameraObservable.getInstance().deleteObservers();
        // The ghost stamp after the photo finishes within the test that starts it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // With both permissions granted, onResume opens the camera without a request dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Every media source reports 1000 ms of length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
    }

    private CameraActivity open(Intent intent) {
        // setup runs the lifecycle through resume, so the camera is open and the activity is
        // observing when this returns.
        return Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
    }

    @Test
    public void ghostPhotoFromStart() {
        // Tapping the start icon makes MainActivity request the camera. The recorded intent then
        // starts the real CameraActivity with FrgControl and the photo folder.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.ci_start).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        CameraActivity camera = open(request);

        // Frames follow the clock, so the endless target animation does not run time forward.
        ShadowChoreographer.setPaused(true);
        // Tapping the monitor starts the sequence: the indicator animation, a looping sound and a
        // moving target.
        camera.findViewById(R.id.frm_monitor).performClick();
        View target = camera.findViewById(R.id.imageView2);
        assertNotNull(camera.findViewById(R.id.iv_indicator).getAnimation());
        assertTrue(player.isPlaying() && player.isLooping());
        boolean moved = false;
        // Nineteen steps of 100 ms reach 1.9 s after the tap. Checking after each step catches the
        // target away from the origin at least once, and the activity must still be open.
        for (int i = 0; i < 19; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            moved |= target.getTranslationX() != 0 || target.getTranslationY() != 0;
        }
        assertTrue(moved);
        assertFalse(camera.isFinishing());

        // At 2.1 s the photo has been taken and the activity is finishing, so the capture fires
        // between 1.9 and 2.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(camera.isFinishing());
        // Each test starts with a fresh file system, so the only file in the folder is the new
        // photo.
        File photo = main.getPhotoFolder().listFiles()[0];
        // Robolectric does not route results between activities, so the camera's result code and
        // intent are handed to MainActivity by hand.
        shadowOf(main).receiveResult(request, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // Idling runs the fragment transaction that shows FrgRetake.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(photo, main.takenPath);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FrgRetake);
        // The target animation runs out here rather than in the next test.
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent withOverlay(Class<?> overlay) {
        // The cache folder serves as the save folder, so these tests leave nothing in the
        // gallery's folder.
        return new Intent().putExtra(CameraActivity.EXTRA_OVERLAY, overlay.getName())
                .putExtra(CameraActivity.EXTRA_SAVE_DIR, RuntimeEnvironment.getApplication().getCacheDir().getPath());
    }

    private CameraActivity openWithOverlay() {
        return open(withOverlay(Overlay.class));
    }

    private static int runningAnimators() throws Exception {
        // Counts the animators currently running by calling a non-public static method through
        // reflection.
        return ReflectionHelpers.callStaticMethod(Class.forName("android.animation.AnimationHandler"), "getAnimationCount");
    }

    @Test
    public void secondTapRestartsAlarmAndOneTargetMovesUntilDestroy() throws Exception {
        // Uses the real FrgControl overlay, since the alarm lives there.
        ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class, withOverlay(FrgControl.class)).setup();
        // Counted before the first tap, so the later checks measure only what the taps add.
        int before = runningAnimators();
        View monitor = camera.get().findViewById(R.id.frm_monitor);
        monitor.performClick();
        // A call in the wrong state sends the player into its error state, as on a device.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // The second tap must restart the alarm. The sound has to keep playing, and the count must
        // show one animator, not two.
        monitor.performClick();
        assertTrue(player.isPlaying());
        assertEquals(before + 1, runningAnimators());
        // After teardown the count is back to its start, so destroying the screen stops the
        // animator.
        camera.pause().stop().destroy();
        assertEquals(before, runningAnimators());
    }

    @Test
    public void switchCameraAndFlash() {
        // A new CameraInfo faces back by default, so id 0 is the back camera and id 1 the front
        // one.
        Camera.CameraInfo back = new Camera.CameraInfo();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        CameraActivity camera = openWithOverlay();
        Overlay overlay = (Overlay) camera.getFragmentManager().findFragmentById(R.id.camera_overlay);

        // Each toggle flips between the two ids, which the shadow reports as the last camera
        // opened.
        overlay.toggleCamera();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        overlay.toggleCamera();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        // The shadow camera does not start at ON, so the first toggle gives ON and the second
        // gives OFF.
        overlay.toggleFlash();
        assertEquals(Camera.Parameters.FLASH_MODE_ON, camera.camera.getParameters().getFlashMode());
        overlay.toggleFlash();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.camera.getParameters().getFlashMode());
    }

    @Test
    public void videoStartsThenStopsWithItsFile() {
        CameraActivity camera = openWithOverlay();
        Overlay overlay = (Overlay) camera.getFragmentManager().findFragmentById(R.id.camera_overlay);

        // The first captureVideo starts recording, and the second stops it and returns the file.
        overlay.captureVideo();
        // The shadow is taken while recording, because camera.recorder is set to null once the
        // recording stops.
        ShadowMediaRecorder recorder = shadowOf(camera.recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        overlay.captureVideo();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());

        String uri = overlay.result.getString(CameraAction.RESULT_URI);
        // The same file URI reaches both the observer and the activity result, and its path is the
        // recorder's output file.
        assertEquals(recorder.getOutputPath(), Uri.parse(uri).getPath());
        assertEquals(uri, shadowOf(camera).getResultIntent().getStringExtra(CameraAction.RESULT_URI));
        assertTrue(camera.isFinishing());
    }

    @Test
    public void pathEvaluatorLinesAndMoves() {
        PathPoint start = new PathPoint(PathPoint.MOVE, 0, 0);
        // A quarter of the way from (0,0) to the LINE point (100,200) gives (25,50).
        PathPoint line = new PathEvaluator().evaluate(0.25f, start, new PathPoint(PathPoint.LINE, 100, 200));
        assertEquals(25f, line.mX, 0f);
        assertEquals(50f, line.mY, 0f);
        // With a MOVE end point the result is (100,200) at any fraction.
        PathPoint move = new PathEvaluator().evaluate(0.25f, start, new PathPoint(PathPoint.MOVE, 100, 200));
        assertEquals(100f, move.mX, 0f);
        assertEquals(200f, move.mY, 0f);
    }
}
