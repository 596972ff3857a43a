/*
 * Hosts the app's screens in R.id.container and connects them to the camera, sharing and ads.
 * Fragments call its public methods: getPhotoFolder names the single folder that both the camera
 * and the gallery use, and openCamera starts CameraActivity with the FrgControl overlay and that
 * folder. When the camera returns RESULT_OK, onActivityResult stores the file in takenPath, sets
 * needAddGhost and shows FrgRetake.
 */
package com.gartavel.cameraghost;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.afollestad.materialcamera.CameraAction;
import com.afollestad.materialcamera.CameraActivity;
import com.gartavel.cameraghost.frgs.FrgControl;
import com.gartavel.cameraghost.frgs.FrgGallery;
import com.gartavel.cameraghost.frgs.FrgRetake;
import com.gartavel.cameraghost.frgs.FrgStart;
import com.gartavel.corelib.base.BaseActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

/**
 * Hosts every screen in R.id.container, starting with FrgStart, and opens the camera.
 */
public class MainActivity extends BaseActivity {
    /**
     * Matched in onActivityResult so that no other result is taken for a photo.
     */
    private static final int REQUEST_CAMERA = 1;
    /**
     * takenPath and needAddGhost are set together in onActivityResult, just before FrgRetake is
     * shown.
     */
    public File takenPath;
    public boolean needAddGhost;
    private InterstitialAd mInterstitialAd;

    @Override
    protected int defineLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        mInterstitialAd = new InterstitialAd(this);
        // The first ad is requested at start, so one may be loaded by the first showInterstitial.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        replaceFragment(new FrgStart(), R.id.container, false);
    }

    /**
     * The one folder that the camera writes into and the gallery shows.
     */
    public File getPhotoFolder() {
        return getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    public void openGallery() {
        replaceFragment(new FrgGallery(), R.id.container, true);
    }

    public void openCamera() {
        // Only class and folder names travel as extras; CameraActivity builds the overlay itself.
        Intent intent = new Intent(this, CameraActivity.class)
                .putExtra(CameraActivity.EXTRA_OVERLAY, FrgControl.class.getName())
                .putExtra(CameraActivity.EXTRA_SAVE_DIR, getPhotoFolder().getPath());
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture leaves takenPath and the current screen unchanged.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            takenPath = new File(Uri.parse(data.getStringExtra(CameraAction.RESULT_URI)).getPath());
            needAddGhost = true;
            replaceFragment(new FrgRetake(), R.id.container, true);
        }
    }

    public void shareImage(File file) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        // The authority must match a FileProvider declared as the package name plus ".files"; the
        // receiving app gets a content URI, not a file path.
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".files", file));
        // Without this grant the receiving app could not read the content URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "share"));
    }

    /**
     * Shows an interstitial when one is loaded, and asks for the next.
     */
    public void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        // A new ad is requested whether or not one was shown.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
