/*
 * On a module installer progress callback, shows a fragment on the home screen under a fixed
 * title, ignoring the session id.
 */
package com.sylarix.android;

import android.util.Log;

import com.sylarix.android.utils.ModuleInstaller;

class NavigateToBrireVo implements ModuleInstaller.DownloadProgressListener {
    
    final Home home;
    
    NavigateToBrireVo(Home home) {
        this.home = home;
    }
    
    @Override
    public void onProgress(Integer sessionId) {
        try {
            // The class is resolved by name at run time, so if it is absent the error is only
            // logged below and nothing is shown.
            home.showFragmentClass(Class.forName("app.brirevo.ui.CategoryListFragment"), "FAN FICTION");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.e("TAG", "onNavigationItemSelected: ", e);
        }
        
    }
}
