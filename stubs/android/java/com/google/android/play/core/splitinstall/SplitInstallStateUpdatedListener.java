package com.google.android.play.core.splitinstall;

/**
 * Stand-in for Play Core's split install listener, which is not served here.
 */
public interface SplitInstallStateUpdatedListener {
    void onStateUpdate(SplitInstallSessionState state);
}
