package com.sylarix.android.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import app.network.NetworkTask;
import app.network.SessionPrefs;

import com.sylarix.admin.model.ArticleItem;
import com.sylarix.android.BaseActivity;
import com.sylarix.android.R;
import com.sylarix.android.adapter.NewsArticleAdapter;
import com.sylarix.android.database.AppDatabase;
import com.sylarix.android.database.AppExecutors;
import com.sylarix.android.database.ArticleDao;
import com.sylarix.android.database.Bookmark;
import com.sylarix.android.ui.VolleyErrorHandler;
import com.sylarix.android.utils.ImageUtils;
import com.sylarix.android.utils.ListBinder;
import com.sylarix.android.utils.Login;
import com.sylarix.android.utils.ShareHelper;
import com.squareup.picasso.Picasso;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The article page, opened with the article "id" (plus "img" and "name" for a preview, and
 * "comment" to go straight to the comments). GET articles/{id} gives the article and its blocks,
 * drawn by NewsArticleAdapter, and its related articles below. The menu reads the article aloud,
 * bookmarks it and shares it; the author's name opens Author_Details.
 */
public class News_Article extends BaseActivity {

    TextToSpeech tts;
    MediaPlayer mediaPlayer;
    File speechFile;

    int articleId;
    JSONObject article;
    List<Object> items = new ArrayList<>();
    NewsArticleAdapter adapter;
    ProgressRelativeLayout progressLayout;

    private void loadImage(String url) {
        if (url != null && !url.isEmpty() && !url.equals("null"))
            Picasso.get().load(url).into((ImageView) findViewById(R.id.image));
    }

    private void loadArticle() {
        new NetworkTask(getApplicationContext(), "articles/" + articleId, new NetworkTask.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                article = response.optJSONObject("article");
                if (article == null) {
                    progressLayout.showEmpty(null, "Article Not Found", "This article is no longer available.");
                    return;
                }
                ((TextView) findViewById(R.id.headline)).setText(article.optString("headline"));
                ((TextView) findViewById(R.id.date)).setText(article.optString("publishedWhen"));
                TextView author = findViewById(R.id.author);
                author.setText(article.optString("authorName"));
                author.setOnClickListener(v -> {
                    Intent intent = new Intent(News_Article.this, Author_Details.class);
                    intent.putExtra("id", article.optInt("authorId"));
                    intent.putExtra("name", article.optString("authorName"));
                    startActivity(intent);
                });
                loadImage(article.optString("imageUrl"));

                // Blocks: {title, description, source, type (1 text ... 8 embed), data}
                JSONArray blocks = response.optJSONArray("articleItems");
                for (int i = 0; blocks != null && i < blocks.length(); i++) {
                    items.add(ArticleItem.fromJson(blocks.optJSONObject(i)));
                }
                adapter.notifyDataSetChanged();
                ListBinder.showNews(News_Article.this, response.optJSONArray("relatedArticles"), findViewById(R.id.related), 1);

                int count = article.optInt("commentCount", 0);
                viewCommentsButton.setText(getResources().getQuantityString(R.plurals.comments_plurals, count, count));
                progressLayout.showContent();
            }

            @Override
            public void onError(VolleyError error) {
                VolleyErrorHandler.showVolleyError(progressLayout, error);
            }
        }).execute();
    }

    /**
     * The headline and every block's text, as plain text no longer than the engine accepts.
     */
    private String getSpeechText() {
        StringBuilder text = new StringBuilder(article.optString("headline"));
        for (Object item : items) {
            text.append(". ").append(Html.fromHtml(((ArticleItem) item).getDescription()).toString());
        }
        int max = TextToSpeech.getMaxSpeechInputLength();
        return text.length() > max ? text.substring(0, max) : text.toString();
    }

    /**
     * The first tap synthesizes the article into speechFile; ArticleSpeechListener prepares it and
     * playback starts. Later taps pause and resume.
     */
    private void listen() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                mediaPlayer.start();
            }
            return;
        }
        if (tts != null || article == null)
            return;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Toast.makeText(this, "Preparing audio...", Toast.LENGTH_SHORT).show();
        tts = new TextToSpeech(this, status -> {
            if (status == TextToSpeech.SUCCESS) {
                tts.setOnUtteranceProgressListener(new ArticleSpeechListener(this) {
                    @Override
                    public void onDone(String s) {
                        super.onDone(s);
                        try {
                            mediaPlayer.start();
                        } catch (IllegalStateException e) {
                            // Preparing failed; ArticleSpeechListener logged why.
                        }
                    }
                });
                speechFile = new File(getCacheDir(), "article_" + articleId + ".wav");
                tts.synthesizeToFile(getSpeechText(), null, speechFile, "article_" + articleId);
            }
        });
    }

    /**
     * Stores the article in the user's bookmarks, in the ListItem slots the bookmark list reads,
     * or removes it when it is bookmarked already.
     */
    private void bookmark() {
        if (!SessionPrefs.hasAccessToken(this)) {
            startActivity(new Intent(this, Login.class));
            return;
        }
        if (article == null)
            return;
        Bookmark bookmark = new Bookmark();
        bookmark.userId = SessionPrefs.getUserId(this);
        bookmark.title = article.optString("imageUrl");
        bookmark.subtitle = article.optString("headline");
        bookmark.imageUrl = "";
        bookmark.link = article.optString("publishedWhen");
        bookmark.count = articleId;
        bookmark.description = article.optString("articleSectionName");
        bookmark.score = article.optInt("articleAttributeId");
        AppExecutors executors = new AppExecutors();
        executors.diskIO().execute(() -> {
            ArticleDao dao = AppDatabase.getInstance(getApplicationContext(), executors).articleDao();
            boolean saved = dao.isBookmarked(bookmark.userId, articleId) > 0;
            if (saved)
                dao.delete(bookmark.userId, articleId);
            else
                dao.insert(bookmark);
            runOnUiThread(() -> Toast.makeText(this, saved ? "Removed from bookmarks" : "Bookmarked", Toast.LENGTH_SHORT).show());
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_article);
        setupToolbarTitle("");
        articleId = getIntent().getIntExtra("id", 0);
        progressLayout = findViewById(R.id.progressRelativeLayout);

        // Preview from the list row until the article arrives.
        loadImage(getIntent().getStringExtra("img"));
        ((TextView) findViewById(R.id.headline)).setText(getIntent().getStringExtra("name"));

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NewsArticleAdapter(getLifecycle(), items, this);
        recyclerView.setAdapter(adapter);

        bindCommentButtons(articleId, 1);
        progressLayout.showLoading();
        loadArticle();
        if (getIntent().getBooleanExtra("comment", false))
            openCommentsView(articleId, 1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.news_article, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.listen:
                listen();
                return true;
            case R.id.bookmark:
                bookmark();
                return true;
            case R.id.share:
                if (article != null)
                    ShareHelper.share(this, ImageUtils.generateSharePoster(this, article.optString("imageUrl"), article.optString("headline"), article.optString("summary")), "1", article.optString("headline"), article.optString("shareUrl"));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (tts != null)
            tts.shutdown();
        if (mediaPlayer != null)
            mediaPlayer.release();
        super.onDestroy();
    }
}
