package com.sylarix.android.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.sylarix.android.models.ListItem;

import java.util.List;

@Dao
public interface ArticleDao {

    @Query("SELECT 0 AS id, title, subtitle, imageUrl, link, `count`, description, score, 0 AS position FROM bookmarks WHERE userId = :userId")
    List<ListItem> getBookmarks(int userId);

    /**
     * Bookmarking the same article again replaces the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Bookmark bookmark);

    @Query("SELECT COUNT(*) FROM bookmarks WHERE userId = :userId AND `count` = :articleId")
    int isBookmarked(int userId, int articleId);

    @Query("DELETE FROM bookmarks WHERE userId = :userId AND `count` = :articleId")
    void delete(int userId, int articleId);
}
