package com.google.android.play.core.install;

/**
 * Stand-in for Play Core's in-app update listener, which is not served here.
 */
public interface InstallStateUpdatedListener {
    void onStateUpdate(InstallState state);
}
