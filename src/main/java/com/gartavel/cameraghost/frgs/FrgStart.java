/*
 * Home screen with gallery, share and start buttons, and a back-key handler that asks for a rating
 * before it offers a plain exit. Whether the rating was given is kept in SaveData under
 * SHOW_RATING, so the choice lasts beyond this screen. All navigation goes through MainActivity.
 */
package com.gartavel.cameraghost.frgs;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.gartavel.cameraghost.MainActivity;
import com.gartavel.cameraghost.R;
import com.gartavel.corelib.base.BaseFrg;
import com.gartavel.corelib.ultis.SaveData;
import com.gartavel.corelib.ultis.Utils;

public class FrgStart extends BaseFrg implements View.OnClickListener {
    private final static String SHOW_RATING = "SHOW_RATING";

    @Override
    protected void initView() {
        findViewById(R.id.ci_gallery).setOnClickListener(this);
        findViewById(R.id.ci_share).setOnClickListener(this);
        findViewById(R.id.ci_start).setOnClickListener(this);
    }

    @Override
    protected int defineLayout() {
        return R.layout.frg_start;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ci_gallery:
                ((MainActivity) mActivity).openGallery();
                break;

            case R.id.ci_share:
                // Shares a text link to the app's store listing, built from the package name so it
                // always names the installed app.
                Utils.shareTextUrl(mActivity, "share"
                        , "https://play.google.com/store/apps/details?id=" + mActivity.getPackageName());
                break;

            case R.id.ci_start:
                ((MainActivity) mActivity).openCamera();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onBackKey() {
        // Defaults to false, so the first back press on a fresh install shows the rating dialog.
        boolean hasRate = SaveData.getBoolean(mActivity, SHOW_RATING, false);
        if (!hasRate) {
            new AlertDialog.Builder(mActivity)
                    .setTitle("Help Us")
                    .setMessage("Help us with 5 stars rating!")
                    .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                        // Exit finishes without saving the flag, so the rating dialog comes back
                        // on the next back press.
                        public void onClick(DialogInterface dialog, int whichButton) {
                            mActivity.finish();
                        }
                    })
                    .setPositiveButton(R.string.rating, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent intentRate =
                                    new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id=" + mActivity.getPackageName()));
                            mActivity.startActivity(intentRate);
                            // Set only after the store page has been opened; from then on, back
                            // shows the plain exit dialog.
                            SaveData.saveBool(mActivity, SHOW_RATING, true);
                        }
                    })
                    .show();
        } else {
            new AlertDialog.Builder(mActivity)
                    .setTitle("Exit app")
                    .setMessage("Do you want to exit app?")
                    .setPositiveButton(android.R.string.yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    mActivity.finish();
                                }
                            })
                    .setNegativeButton(android.R.string.no, null).show();
        }
        // The key is always consumed; the activity closes only through a dialog button.
        return true;
    }
}
