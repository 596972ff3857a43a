/*
 * Base for activities that take their layout from a subclass and show one fragment at a time.
 * onCreate sets the layout from defineLayout before it calls initView, so views exist when
 * initView runs. replaceFragment gives every fragment the same tag, which lets onBackPressed find
 * the current BaseFrg and offer it the back key first.
 */
package com.gartavel.corelib.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public abstract class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";
    private static final String FRG_TAG = "FRG_TAG";

    protected abstract int defineLayout();

    protected abstract void initView();

    public void replaceFragment(BaseFrg frg, int containerID, boolean shouldAdd) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(containerID, frg, FRG_TAG);
        if (shouldAdd) {
            ft.addToBackStack(frg.getClass().getName());
        }
        ft.commit();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(defineLayout());
        initView();
    }

    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        // The cast expects whatever holds FRG_TAG to be a BaseFrg, which fragments added through
        // replaceFragment are.
        BaseFrg myFragment = (BaseFrg) manager.findFragmentByTag(FRG_TAG);
        if (myFragment != null && myFragment.isVisible()) {
            Log.e(TAG, myFragment.getClass().getName());
            // A true result from onBackKey means the fragment consumed the press, so the default
            // back handling is skipped.
            if (!myFragment.onBackKey()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}
