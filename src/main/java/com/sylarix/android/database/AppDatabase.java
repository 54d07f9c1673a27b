package com.sylarix.android.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The app's local database: the users' bookmarked articles. One instance per process.
 */
@Database(entities = {Bookmark.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static AppDatabase instance;

    public abstract ArticleDao articleDao();

    public static synchronized AppDatabase getInstance(Context context, AppExecutors executors) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "sylarix.db")
                    .setQueryExecutor(executors.diskIO())
                    .build();
        }
        return instance;
    }
}
