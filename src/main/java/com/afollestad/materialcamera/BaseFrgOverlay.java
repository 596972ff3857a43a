/*
 * Base for camera overlay screens: a subclass supplies a layout and its view setup, and it gets
 * helpers that publish camera actions plus a hook that receives them. Each action travels as a
 * Bundle through the shared CameraObservable instance, keyed by CameraAction.CAMERA_ACTION. The
 * overlay is registered only between onResume and onPause, so callbacks reach it only while it is
 * resumed. Because the overlay is itself an observer, the actions it publishes are also delivered
 * back to its own handleCameraCallBack.
 */
package com.afollestad.materialcamera;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Observable;
import java.util.Observer;

public abstract class BaseFrgOverlay extends Fragment implements Observer {
    String TAG = "BaseFrgOverlay";
    protected View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is assigned before initView runs, so subclass code in initView can already use
        // findViewById. Inflating with attach set to false leaves attaching the view to the
        // framework.
        rootView = inflater.inflate(defineLayout(), container, false);
        initView();
        return rootView;
    }

    protected abstract int defineLayout();

    protected abstract void initView();

    protected View findViewById(int id) {
        // Returns null until onCreateView has set rootView.
        return rootView != null ? rootView.findViewById(id) : null;
    }

    protected void capturePicture() {
        Bundle data = new Bundle();
        data.putInt(CameraAction.CAMERA_ACTION, CameraAction.ACTION_CAPTURE);
        CameraObservable.getInstance().setChange(data);
    }

    protected void captureVideo(){
        Bundle data = new Bundle();
        data.putInt(CameraAction.CAMERA_ACTION, CameraAction.ACTION_VIDEO);
        CameraObservable.getInstance().setChange(data);
    }

    protected void toggleCamera() {
        Bundle data = new Bundle();
        data.putInt(CameraAction.CAMERA_ACTION, CameraAction.ACTION_SWITCH_CAMERA);
        CameraObservable.getInstance().setChange(data);
    }

    protected void toggleFlash(){
        Bundle data = new Bundle();
        data.putInt(CameraAction.CAMERA_ACTION, CameraAction.ACTION_SWITCH_FLASH);
        CameraObservable.getInstance().setChange(data);
    }

    @Override
    public void onResume() {
        super.onResume();
        CameraObservable.getInstance().addObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        CameraObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Bundle.getInt returns 0 when the key is absent, and 0 equals ACTION_CAPTURE, so a Bundle
        // without the action key is handled as a capture.
        if (data != null && data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            int action = bundle.getInt(CameraAction.CAMERA_ACTION);
            handleCameraCallBack(action, bundle);
        }
    }

    protected abstract void handleCameraCallBack(int action, Bundle bundle);
}
