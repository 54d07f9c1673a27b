package com.sylarix.podcast.util;

import android.content.Context;

import c.d.b.b.s0.DownloadManager;
import c.d.b.b.s0.m;
import c.d.b.b.x0.DefaultDataSourceFactory;
import c.d.b.b.x0.i0.Cache;
import c.d.b.b.x0.i0.NoOpCacheEvictor;
import c.d.b.b.x0.i0.SimpleCache;
import c.d.b.b.y0.Util;

import com.sylarix.android.podcast.R;

import java.io.File;

public class DownloadCacheProvider {

    private static Cache downloadCache;
    private static DownloadManager actionCache;

    /**
     * Returns a {@link Cache} for use in {@link DownloadManager}.
     */
    public static synchronized Cache getDownloadCache(Context context) {
        if (downloadCache == null) {
            File downloadContentDirectory = new File(context.getExternalFilesDir(null), "downloads");
            downloadCache = new SimpleCache(downloadContentDirectory, new NoOpCacheEvictor());
        }
        return downloadCache;
    }

    public static synchronized  DownloadManager getActionCache(Context context) {
        if (actionCache == null) {
            File actionFile = new File(context.getExternalCacheDir(), "actions");
            actionCache =
                    new DownloadManager(getDownloadCache(context),
                            new DefaultDataSourceFactory(
                                    context,
                                    Util.getUserAgent(
                                            context,
                                            context.getString(R.string.application_name))),
                            actionFile,
                            m.h);
        }
        return actionCache;
    }

}
