package com.sylarix.android.services;

/**
 * Type of the single listener held statically by InAppNotify.
 */
public interface ResultCallback {
    /**
     * Handle a result
     * @param message result text
     */
    void onResult(String message);
}
