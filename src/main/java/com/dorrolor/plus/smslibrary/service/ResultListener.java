package com.dorrolor.plus.smslibrary.service;

import android.os.Bundle;

/**
 * ResultListener interface used by HomeActivityImpl to pass on results
 * received from a service.
 */
public interface ResultListener {
    /**
     * Receives the result code and Bundle exactly as the service sent them.
     */
    public abstract void onResult(int resultCode, Bundle resultData);
}
