package com.google.android.play.core.appupdate;

/**
 * Stand-in for Play Core's update info, which is not served here. The availability values are
 * those of UpdateAvailability (1 = no update, 2 = update available).
 */
public class AppUpdateInfo {
    private final int updateAvailability;

    AppUpdateInfo(int updateAvailability) {
        this.updateAvailability = updateAvailability;
    }

    public int updateAvailability() {
        return updateAvailability;
    }

    /** An update type is allowed only while an update is available. */
    public boolean isUpdateTypeAllowed(int appUpdateType) {
        return updateAvailability == 2;
    }
}
