/*
 * Result screen for a just-taken photo stored at MainActivity.takenPath. It shows the photo,
 * optionally runs ImageCombine on it once and shows the outcome, then schedules an interstitial
 * four seconds later. Any button or the back key cancels that pending interstitial before acting,
 * so it appears only if neither comes first. The fragment casts its activity to MainActivity
 * throughout and works only inside it.
 */
package com.gartavel.cameraghost.frgs;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.gartavel.cameraghost.MainActivity;
import com.gartavel.cameraghost.R;
import com.gartavel.cameraghost.ultis.ImageCombine;
import com.gartavel.corelib.base.BaseFrg;
import com.gartavel.corelib.ultis.FileUtils;
import com.gartavel.corelib.ultis.ScreenUtils;

public class FrgRetake extends BaseFrg implements View.OnClickListener {
    Handler mHandler;

    @Override
    protected void initView() {
        findViewById(R.id.ci_gallery).setOnClickListener(this);
        findViewById(R.id.ci_retake).setOnClickListener(this);
        findViewById(R.id.ci_share).setOnClickListener(this);

        // Bound to the main looper, so the delayed interstitial runs on the UI thread.
        mHandler = new Handler(mActivity.getMainLooper());

        // Skipping Picasso's memory cache on both loads makes the reload after combining decode
        // the file again instead of reusing the first image from the same path.
        Picasso.with(mActivity)
                .load(((MainActivity) mActivity).takenPath)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .resize(ScreenUtils.getScreenSize(mActivity).x / 2,
                        ScreenUtils.getScreenSize(mActivity).y / 2)
                .centerInside()
                .into((ImageView) findViewById(R.id.iv_photo));

        // The flag is cleared before combining starts, so recreating this view later does not
        // combine the same photo a second time.
        if (((MainActivity) mActivity).needAddGhost) {
            ((MainActivity) mActivity).needAddGhost = false;
            ImageCombine.excute(mActivity, ((MainActivity) mActivity).takenPath,
                    new ImageCombine.CallBack() {
                        @Override
                        public void onCallback(boolean success) {
                            // The image is reloaded and the interstitial scheduled whether or not
                            // combining succeeded.
                            Picasso.with(mActivity)
                                    .load(((MainActivity) mActivity).takenPath)
                                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                    .resize(ScreenUtils.getScreenSize(mActivity).x / 2,
                                            ScreenUtils.getScreenSize(mActivity).y / 2)
                                    .centerInside()
                                    .into((ImageView) findViewById(R.id.iv_photo));
                            mHandler.postDelayed(runnableShowAds, 4000);
                        }
                    });
        }
    }

    private Runnable runnableShowAds = new Runnable() {
        @Override
        public void run() {
            ((MainActivity) mActivity).showInterstitial();
        }
    };

    @Override
    protected int defineLayout() {
        return R.layout.frg_retake;
    }

    @Override
    public void onClick(View view) {
        // Every button cancels a pending interstitial before doing its own work.
        mHandler.removeCallbacks(runnableShowAds);
        switch (view.getId()) {
            case R.id.ci_gallery:
                ((MainActivity) mActivity).openGallery();
                break;

            case R.id.ci_retake:
                // Retake discards the current photo file before returning to the camera.
                FileUtils.deleteFile(((MainActivity) mActivity).takenPath);
                ((MainActivity) mActivity).openCamera();
                break;

            case R.id.ci_share:
                ((MainActivity) mActivity).shareImage(((MainActivity) mActivity).takenPath);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onBackKey() {
        // Back always goes to the start screen and cancels the pending interstitial. Returning true
        // marks the key as handled.
        mHandler.removeCallbacks(runnableShowAds);
        mActivity.replaceFragment(new FrgStart(), R.id.container, true);
        return true;
    }
}
