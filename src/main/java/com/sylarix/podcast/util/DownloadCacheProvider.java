/*
 * Lazily creates one download cache and one DownloadManager per process and hands the same
 * instances to every caller. Both getters are synchronized on the class, so concurrent first calls
 * cannot build two of either. getDownloadManager obtains its cache through getDownloadCache, so
 * the manager always writes into the shared cache.
 */
package com.sylarix.podcast.util;

import android.content.Context;

import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import com.sylarix.android.podcast.R;

import java.io.File;

public class DownloadCacheProvider {

    private static Cache downloadCache;
    private static DownloadManager downloadManager;

    /**
     * Returns a {@link Cache} for use in {@link DownloadManager}.
     */
    public static synchronized Cache getDownloadCache(Context context) {
        if (downloadCache == null) {
            File downloadContentDirectory = new File(context.getExternalFilesDir(null), "downloads");
            // NoOpCacheEvictor never removes entries, so downloads stay in the downloads folder
            // under the app's external files directory until they are removed explicitly.
            downloadCache = new SimpleCache(downloadContentDirectory, new NoOpCacheEvictor());
        }
        return downloadCache;
    }

    public static synchronized  DownloadManager getDownloadManager(Context context) {
        if (downloadManager == null) {
            File actionFile = new File(context.getExternalCacheDir(), "actions");
            // Network requests carry a user agent built from the application name, and the
            // Runnable::run executor runs each submitted task directly on the thread that submits
            // it.
            downloadManager =
                    new DownloadManager(context, new StandaloneDatabaseProvider(context), getDownloadCache(context),
                            new DefaultDataSourceFactory(
                                    context,
                                    Util.getUserAgent(
                                            context,
                                            context.getString(R.string.application_name))),
                            Runnable::run);
        }
        return downloadManager;
    }

}
