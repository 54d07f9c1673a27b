package com.sylarix.admin.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.sylarix.admin.fragments.NewArticleFragment;
import com.sylarix.admin.fragments.TagDetailsFragment;
import com.sylarix.admin.fragments.TitleDescFragment;
import com.sylarix.admin.model.ArticleItem;
import com.sylarix.admin.viewmodel.ArticleListViewModel;
import com.sylarix.android.BaseActivity;
import com.sylarix.android.admin.R;
import com.sylarix.android.utils.FragmentAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import app.network.NetworkTask;

/**
 * Article editor: the blocks, the title and description, and the tags, one tab each. The three
 * fragments share this activity's ArticleListViewModel. With an "id" it edits that article.
 */
public class NewContent extends BaseActivity {
    public static final int PICK_IMAGE_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_content);

        setupToolbarTitle("Article");

        int id = getIntent().getIntExtra("id", 0);
        if (id == 0 || savedInstanceState != null) {
            showPages();
            return;
        }
        // An article given by its id is loaded into the view model before the pages show it.
        new NetworkTask(this, "articles/" + id, new NetworkTask.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                ArticleListViewModel viewModel = new ViewModelProvider(NewContent.this).get(ArticleListViewModel.class);
                JSONObject article = response.optJSONObject("article");
                viewModel.setTitle(article.optString("headline"));
                viewModel.setSubtitle(article.optString("summary"));
                if (!article.optString("imageUrl").isEmpty())
                    viewModel.getThumbnailUrl().setValue(article.optString("imageUrl"));
                viewModel.setFeatured(article.optBoolean("featured"));
                JSONArray blocks = response.optJSONArray("articleItems");
                for (int i = 0; blocks != null && i < blocks.length(); i++) {
                    viewModel.addArticle(ArticleItem.fromJson(blocks.optJSONObject(i)));
                }
                showPages();
            }

            @Override
            public void onError(VolleyError error) {
            }
        }).execute();
    }

    private void showPages() {
        final String[] titles = {"Content", "Title", "Tags"};
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), getLifecycle());
        adapter.addFragment(NewArticleFragment.newInstance());
        adapter.addFragment(TitleDescFragment.newInstance());
        adapter.addFragment(new TagDetailsFragment());
        ViewPager2 viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        TabLayout tabs = findViewById(R.id.tabs);
        new TabLayoutMediator(tabs, viewPager, (tab, position) -> tab.setText(titles[position])).attach();
    }

    /**
     * An image picked for an image block goes into the last image block that has none yet.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE_REQUEST || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        List<ArticleItem> articles = new ViewModelProvider(this).get(ArticleListViewModel.class).getArticles();
        for (int i = articles.size() - 1; i >= 0; i--) {
            if (articles.get(i).getType() == 2 && articles.get(i).getData().isEmpty()) {
                articles.get(i).setData(data.getData().toString());
                RecyclerView blocks = findViewById(R.id.recyclerView);
                if (blocks != null) {
                    blocks.getAdapter().notifyItemChanged(i);
                }
                return;
            }
        }
    }
}
