package com.google.firebase.iid;

/**
 * Stand-in for Firebase Instance ID's result, which is not served here.
 */
public interface InstanceIdResult {
    String getToken();
}
