/*
 * Full-screen viewer for one gallery photo, whose path arrives in the CHOOSEN_PHOTO argument, with
 * back, share and delete actions. Leaving through either back control or the back key first calls
 * MainActivity.showInterstitial. Delete asks for confirmation and then leaves the screen.
 */
package com.gartavel.cameraghost.frgs;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.gartavel.cameraghost.MainActivity;
import com.gartavel.cameraghost.R;
import com.gartavel.corelib.base.BaseFrg;
import com.gartavel.corelib.ultis.FileUtils;
import com.gartavel.corelib.ultis.ScreenUtils;

import java.io.File;

public class FrgReview extends BaseFrg implements View.OnClickListener {
    /**
     * Argument key for the photo path. The fragment must be created with arguments holding it, or
     * initView fails while building the File.
     */
    public static final String CHOOSEN_PHOTO = "CHOOSEN_PHOTO";
    private File mFile;

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tx_back).setOnClickListener(this);
        findViewById(R.id.ci_share).setOnClickListener(this);
        findViewById(R.id.ci_del).setOnClickListener(this);

        mFile = new File(getArguments().getString(CHOOSEN_PHOTO));
        // Decoded to at most screen size, and read from disk on each visit rather than taken from
        // Picasso's memory cache.
        Picasso.with(mActivity)
                .load(mFile)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .resize(ScreenUtils.getScreenSize(mActivity).x,
                        ScreenUtils.getScreenSize(mActivity).y)
                .centerInside()
                .into((ImageView) findViewById(R.id.ti_review));
    }

    @Override
    protected int defineLayout() {
        return R.layout.frg_review;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
            // Both back controls share one path: the interstitial first, then the activity's own
            // back handling.
            case R.id.tx_back:
                ((MainActivity)mActivity).showInterstitial();
                mActivity.onBackPressed();
                break;

            case R.id.ci_del:
                // Only the positive button deletes the file and leaves; the negative button has no
                // listener and just dismisses the dialog.
                new AlertDialog.Builder(mActivity)
                        .setTitle("Delete")
                        .setMessage("Do you really want to delete this photo?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        FileUtils.deleteFile(mFile);
                                        mActivity.onBackPressed();
                                    }
                                })
                        .setNegativeButton(android.R.string.no, null).show();
                break;

            case R.id.ci_share:
                ((MainActivity) mActivity).shareImage(mFile);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onBackKey() {
        ((MainActivity)mActivity).showInterstitial();
        return super.onBackKey();
    }
}
