/*
 * Completion callback for a remote config fetch that activates the fetched values so they replace
 * the active ones.
 */
package com.sylarix.android;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

class RemoteConfigFetchListener implements OnCompleteListener<Void> {
    final FirebaseRemoteConfig remoteConfig;
    
    RemoteConfigFetchListener(Splash splash, FirebaseRemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
        
    }
    
    @Override
    public void onComplete(Task<Void> task) {
        // A failed fetch skips activation and leaves the values already active in use.
        if (task.isSuccessful()) {
            remoteConfig.activate();
        }
    }
}
