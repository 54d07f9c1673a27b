/*
 * Offers only success and failure listeners, while Play Core's Task also has isComplete,
 * isSuccessful, getResult and addOnCompleteListener.
 */
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Core's task, which is not served here. Listeners run on the main thread once
 * the task is complete; setResult and setException complete it (used by the other stand-ins).
 */
public class Task<ResultT> {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnSuccessListener<? super ResultT>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private ResultT result;
    private Exception exception;

    public Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        synchronized (this) {
            if (!complete) {
                successListeners.add(listener);
                return this;
            }
        }
        if (exception == null) {
            mainHandler.post(() -> listener.onSuccess(result));
        }
        return this;
    }

    public Task<ResultT> addOnFailureListener(OnFailureListener listener) {
        synchronized (this) {
            if (!complete) {
                failureListeners.add(listener);
                return this;
            }
        }
        if (exception != null) {
            mainHandler.post(() -> listener.onFailure(exception));
        }
        return this;
    }

    public void setResult(ResultT result) {
        synchronized (this) {
            this.result = result;
            complete = true;
        }
        for (OnSuccessListener<? super ResultT> listener : successListeners) {
            mainHandler.post(() -> listener.onSuccess(result));
        }
    }

    public void setException(Exception exception) {
        synchronized (this) {
            this.exception = exception;
            complete = true;
        }
        for (OnFailureListener listener : failureListeners) {
            mainHandler.post(() -> listener.onFailure(exception));
        }
    }
}
