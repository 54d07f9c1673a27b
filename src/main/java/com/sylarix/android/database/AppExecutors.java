package com.sylarix.android.database;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The one background executor the database work runs on, shared by every instance.
 */
public class AppExecutors {
    private static final Executor DISK_IO = Executors.newSingleThreadExecutor();

    public Executor diskIO() {
        return DISK_IO;
    }
}
