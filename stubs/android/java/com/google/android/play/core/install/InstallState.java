package com.google.android.play.core.install;

/**
 * Stand-in for Play Core's install state, which is not served here. The status values are those
 * of InstallStatus (11 = downloaded).
 */
public class InstallState {
    private final int installStatus;

    public InstallState(int installStatus) {
        this.installStatus = installStatus;
    }

    public int installStatus() {
        return installStatus;
    }
}
