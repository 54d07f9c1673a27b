/*
 * Once the module installer reports progress, starts an activity from the home screen whose class
 * is found by name. The session id plays no part, and if the class cannot be found the error is
 * only logged.
 */
package com.sylarix.android;

import android.content.Intent;
import android.util.Log;

import com.sylarix.android.utils.ModuleInstaller;

class NavigateToPodcast implements ModuleInstaller.DownloadProgressListener {
    final Home home;
    
    NavigateToPodcast(Home home) {
        this.home = home;
    }
    
    @Override
    public void onProgress(Integer sessionId) {
        try {
            Intent intent = new Intent(home, Class.forName("com.sylarix.podcast.Podcast"));
            home.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.e("TAG", "onNavigationItemSelected: ", e);
        }
    }
}
