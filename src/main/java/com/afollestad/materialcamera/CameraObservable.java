/*
 * Event bus for camera actions, built on java.util.Observable and reached through a lazily created
 * shared instance. It logs each setChange, addObserver and deleteObserver call through Debug.
 */
package com.afollestad.materialcamera;

import com.afollestad.materialcamera.util.Debug;

import java.util.Observable;
import java.util.Observer;

public class CameraObservable extends Observable {
    final String TAG = "CameraObservable";
    private static CameraObservable mInstance;

    public CameraObservable() {
    }

    public static CameraObservable getInstance() {
        if (mInstance == null) {
            mInstance = new CameraObservable();
        }
        return mInstance;
    }

    /**
     * setChanged must come first, because Observable.notifyObservers does nothing unless the
     * changed flag is set. Observers are then called synchronously on the caller's thread. data
     * must not be null, since its toString is logged.
     */
    public void setChange(Object data) {
        Debug.log(TAG, "setChange: " + data.toString());
        setChanged();
        notifyObservers(data);
    }

    @Override
    public synchronized void addObserver(Observer observer) {
        super.addObserver(observer);
        Debug.log(TAG, "add: " + observer.getClass().getName());
    }

    @Override
    public synchronized void deleteObserver(Observer observer) {
        super.deleteObserver(observer);
        Debug.log(TAG, "delete: " + observer.getClass().getName());
    }
}
