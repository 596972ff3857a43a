// Stand-in for the ad SDK, which no registry serves here (see the README).
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK's interstitial (no ad SDK is served here). loadAd finishes on the main
 * thread's next turn, with no network; show puts up a plain full-screen page saying "Ad" that a
 * tap closes. It shows nothing real and charges nothing.
 */
public class InterstitialAd {
    private final Context mContext;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView page = new TextView(mContext);
        page.setText("Ad");
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(page);
        dialog.show();
    }
}
