/*
 * Base fragment that inflates its layout from defineLayout, keeps the root view and host activity,
 * then calls initView, so subclasses can look up views there through findViewById.
 */
package com.gartavel.corelib.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFrg extends Fragment {
    protected BaseActivity mActivity;
    protected View rootView;

    protected abstract int defineLayout();

    protected abstract void initView();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(defineLayout(), container, false);
        mActivity = (BaseActivity) getActivity();
        initView();
        return rootView;
    }

    protected View findViewById(int id) {
        // Returns null until onCreateView has set rootView.
        return rootView != null ? rootView.findViewById(id) : null;
    }

    /**
     * Returning false lets BaseActivity run normal back handling; subclasses return true to
     * consume the press.
     */
    public boolean onBackKey() {
        return false;
    }
}
