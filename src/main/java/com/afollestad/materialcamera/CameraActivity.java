/*
 * Runs a full-screen camera preview under an overlay fragment and turns Bundle commands from
 * CameraObservable into a photo, a video start or stop, a camera switch or a flash toggle.
 * onResume opens the camera and registers as observer only once both permissions are granted, and
 * onPause undoes both, so commands reach update only while the activity is resumed. The preview
 * needs both an open camera and a created surface, so openCamera and surfaceCreated each try
 * startPreview, and whichever of them runs second starts it. Each finished file goes through
 * returnResult, which notifies the observers, sets the activity result and finishes.
 */
package com.afollestad.materialcamera;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.afollestad.materialcamera.util.Debug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

/**
 * The camera screen: the preview with the overlay named by EXTRA_OVERLAY on top. While resumed it
 * obeys the CameraAction commands sent through CameraObservable. A finished picture or video,
 * written into EXTRA_SAVE_DIR, is notified as ACTION_CAMERA_RESULT and returned as this
 * activity's result, both under RESULT_URI.
 */
public class CameraActivity extends Activity implements Observer, SurfaceHolder.Callback {
    /**
     * Fully qualified class name of the overlay Fragment, which onCreate builds with
     * Fragment.instantiate.
     */
    public static final String EXTRA_OVERLAY = "EXTRA_OVERLAY";
    /**
     * Path of the output folder; newFile creates it when it is missing.
     */
    public static final String EXTRA_SAVE_DIR = "EXTRA_SAVE_DIR";
    /**
     * Both are requested together, and a single denial finishes the activity.
     */
    private static final String[] PERMISSIONS =
            {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    final String TAG = "CameraActivity";

    /**
     * Null whenever the activity is paused or no camera is open. Package-private, and CameraTest
     * reads it directly.
     */
    Camera camera;
    /**
     * Non-null only from startRecording until the recording stops, fails to start or is dropped;
     * ACTION_VIDEO uses this to tell a start from a stop.
     */
    MediaRecorder recorder;
    /**
     * Keeps the path of the current recording so returnResult can report it after the recorder is
     * gone.
     */
    private File videoFile;
    private SurfaceHolder holder;
    /**
     * Set and cleared by the surface callbacks; startPreview does nothing while it is false.
     */
    private boolean surfaceReady;
    /**
     * Only ever back or front. It survives onPause, so onResume reopens the same side that was in
     * use.
     */
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        // The callback is added in onCreate, before the surface exists, so that surfaceCreated is
        // delivered here.
        holder = ((SurfaceView) findViewById(R.id.camera_preview)).getHolder();
        holder.addCallback(this);
        // After a recreation the fragment manager restores the overlay by itself, and replacing it
        // again would create a second instance.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.camera_overlay,
                            Fragment.instantiate(this, getIntent().getStringExtra(EXTRA_OVERLAY)))
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // One missing permission is enough to request the whole set and skip opening the camera
        // this time.
        for (String permission : PERMISSIONS) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                // onResume runs again once the user has answered.
                requestPermissions(PERMISSIONS, 0);
                return;
            }
        }
        // The camera is opened before the observer is added, so the first command already finds a
        // camera.
        openCamera();
        CameraObservable.getInstance().addObserver(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        // An interrupted request delivers an empty results array, which finishes nothing; the next
        // onResume asks again.
        for (int result : results) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                finish();
                return;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the observer first means no command arrives while the camera is being released.
        // closeCamera also drops a recording in progress without returning its file.
        CameraObservable.getInstance().deleteObserver(this);
        closeCamera();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Non-Bundle notifications are ignored, and so are commands that arrive while no camera is
        // open.
        if (!(data instanceof Bundle) || camera == null) {
            return;
        }
        switch (((Bundle) data).getInt(CameraAction.CAMERA_ACTION)) {
            case CameraAction.ACTION_CAPTURE:
                // Only the JPEG callback is given. It runs after takePicture returns, so the
                // picture is written and returned later, not within this switch.
                camera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] jpeg, Camera c) {
                        // If the write fails, the error is only logged and the activity stays open
                        // with no result.
                        File file = newFile(".jpg");
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            out.write(jpeg);
                        } catch (IOException e) {
                            Debug.log(TAG, "picture not written: " + e);
                            return;
                        }
                        returnResult(file);
                    }
                });
                break;

            case CameraAction.ACTION_VIDEO:
                // The first ACTION_VIDEO starts a recording. The next one stops it, releases the
                // recorder and returns the file.
                if (recorder == null) {
                    startRecording();
                } else {
                    recorder.stop();
                    releaseRecorder();
                    returnResult(videoFile);
                }
                break;

            case CameraAction.ACTION_SWITCH_CAMERA:
                // Picks the opposite side, for example BACK to FRONT.
                int other = facing == Camera.CameraInfo.CAMERA_FACING_BACK
                        ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
                // On a device with no camera on the other side nothing changes. Otherwise the old
                // camera is released before facing changes and the other camera is opened.
                if (findCamera(other) >= 0) {
                    closeCamera();
                    facing = other;
                    openCamera();
                }
                break;

            case CameraAction.ACTION_SWITCH_FLASH:
                Camera.Parameters parameters = camera.getParameters();
                // Anything other than ON, such as auto or no mode at all, becomes ON. Only ON
                // becomes OFF, so two toggles from auto end at OFF.
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON.equals(parameters.getFlashMode())
                        ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_ON);
                camera.setParameters(parameters);
                break;

            default:
                break;
        }
    }

    /**
     * The id of the first camera facing that way, or -1 when there is none.
     */
    private int findCamera(int cameraFacing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Returns the lowest matching id. With back at id 0 and front at id 1, findCamera(FRONT)
        // returns 1.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == cameraFacing) {
                return id;
            }
        }
        return -1;
    }

    private void openCamera() {
        // The -1 for "no such side" is raised to 0, so the first camera opens whatever it faces. A
        // device with only a front camera at id 0 still opens it when facing is BACK.
        camera = Camera.open(Math.max(findCamera(facing), 0));
        // This starts the preview now only if the surface already exists; otherwise surfaceCreated
        // starts it.
        startPreview();
    }

    private void closeCamera() {
        // A recording in progress is released without stop and without a result.
        if (recorder != null) {
            releaseRecorder();
        }
        if (camera != null) {
            // Setting the field to null after release makes update and startPreview treat the
            // camera as closed.
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        // Both conditions must hold, so the preview starts only on the second of the two calls.
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Debug.log(TAG, "no preview: " + e);
        }
    }

    private void startRecording() {
        // Each recording gets its own file name.
        videoFile = newFile(".mp4");
        recorder = new MediaRecorder();
        // MediaRecorder can use the camera only once the app unlocks it; releaseRecorder locks it
        // again.
        camera.unlock();
        recorder.setCamera(camera);
        // The setters follow MediaRecorder's required order: sources first, then the output
        // format, then encoders and output file, and prepare last.
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setOutputFile(videoFile.getPath());
        recorder.setPreviewDisplay(holder.getSurface());
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            Debug.log(TAG, "recording not started: " + e);
            releaseRecorder();
        }
    }

    private void releaseRecorder() {
        // Clearing the field and locking the camera give the camera back to this activity for
        // previews and pictures.
        recorder.release();
        recorder = null;
        camera.lock();
    }

    private File newFile(String extension) {
        // newFile expects EXTRA_SAVE_DIR to be present. mkdirs also creates any missing parents
        // and does nothing when the folder already exists.
        File folder = new File(getIntent().getStringExtra(EXTRA_SAVE_DIR));
        folder.mkdirs();
        // Names follow GHOST_<millis><extension>, so two files created in the same millisecond
        // would share a name.
        return new File(folder, "GHOST_" + System.currentTimeMillis() + extension);
    }

    private void returnResult(File file) {
        // A file URI string; MainActivity turns it back into a path with Uri.parse(...).getPath().
        String uri = Uri.fromFile(file).toString();
        Bundle result = new Bundle();
        result.putInt(CameraAction.CAMERA_ACTION, CameraAction.ACTION_CAMERA_RESULT);
        result.putString(CameraAction.RESULT_URI, uri);
        // Observers such as the overlay are told first, while the activity is still resumed. Then
        // the caller's result is set, and finish delivers it.
        CameraObservable.getInstance().setChange(result);
        setResult(RESULT_OK, new Intent().putExtra(CameraAction.RESULT_URI, uri));
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        surfaceReady = false;
    }
}
