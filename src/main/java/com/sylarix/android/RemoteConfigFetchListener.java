package com.sylarix.android;

import c.d.b.c.h.c_2;
import c.d.b.c.h.h_2;

import com.google.firebase.remoteconfig.f_2;

class RemoteConfigFetchListener implements c_2<Void> {
    final f_2 remoteConfig;
    
    RemoteConfigFetchListener(Splash splash, f_2 remoteConfig) {
        this.remoteConfig = remoteConfig;
        
    }
    
    @Override
    public void a(h_2<Void> task) {
        // The held remoteConfig is acted on only when this check on the finished task is true.
        if (task.e()) {
            remoteConfig.a();
        }
    }
}
