/*
 * Hosts one content fragment in R.id.fragment, chosen by the "content" intent extra. onCreate
 * reads the type, the section id and the toolbar title from the intent and shows the fragment on
 * first creation. showContentFragment switches on the type and fills the shared arguments Bundle
 * from intent extras before attaching the fragment. A swipe-to-refresh removes every attached
 * fragment and builds the chosen one again.
 */
package com.sylarix.android.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarix.android.BaseActivity;
import com.sylarix.android.R;
import com.sylarix.android.forums.topics.TopicsFragment;
import com.sylarix.android.utils.AnalyticsLogger;
import com.sylarix.android.fragments.VideoGridFragment;
import com.sylarix.android.fragments.CelebListFragment;
import com.sylarix.android.fragments.GalleryFragment;
import com.sylarix.android.fragments.CategoryGalleryFragment;
import com.sylarix.android.fragments.NewsListFragment;
import com.sylarix.android.fragments.CelebMoviesFragment;

public class List_Activity extends BaseActivity
{
    /**
     * Passed to the celeb and movie fragments; nothing in this class changes it from empty.
     */
    String filter = "";
    int contentType;
    String sectionId;

    /**
     * Used for content type 3. It runs its own transaction, tags the fragment PERSONS and allows
     * the commit to lose state.
     */
    private void showCelebsFragment()
    {
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new CelebListFragment();
        arguments.putInt("categoryid", getIntent().getIntExtra("categoryid", 0));
        arguments.putInt("id", getIntent().getIntExtra("id", 0));
        arguments.putInt("content", getIntent().getIntExtra("content", 0));
        arguments.putBoolean("search", getIntent().getBooleanExtra("search", false));
        arguments.putString("filter", filter);
        fragment.setArguments(arguments);
        transaction.replace(R.id.fragment, fragment, "PERSONS");
        transaction.commitAllowingStateLoss();
    }

    private void showMoviesFragment()
    {
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new CelebMoviesFragment();
        // Unlike the celeb list, this reads categoryid as a String extra and passes it under the
        // key cat.
        arguments.putString("cat", getIntent().getStringExtra("categoryid"));
        arguments.putInt("id", getIntent().getIntExtra("id", 0));
        arguments.putInt("content", getIntent().getIntExtra("content", 0));
        arguments.putBoolean("search", getIntent().getBooleanExtra("search", false));
        arguments.putString("filter", filter);
        fragment.setArguments(arguments);
        transaction.replace(R.id.fragment, fragment, "MOVIES");
        transaction.commitAllowingStateLoss();
    }

    /**
     * One Bundle is shared by every branch and kept across refreshes, so keys put by an earlier
     * call stay in it. Only the topics branch swaps in a new Bundle.
     */
    Bundle arguments = new Bundle();

    private void showContentFragment()
    {
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Any type without its own case shows the news list. The default type 1 from onCreate
        // lands here, and so does 7.
        switch (contentType)
        {
            default:
            {
                Fragment fragment = new NewsListFragment();
                // The category id arrives as an int extra and is passed on as a String.
                arguments.putString("categoryid", String.valueOf(getIntent().getIntExtra("categoryid", 0)));
                arguments.putString("sectionid", sectionId);
                arguments.putInt("content", contentType);
                fragment.setArguments(arguments);
                transaction.replace(R.id.fragment, fragment, "News");
                transaction.commit();
                AnalyticsLogger.logEvent(this, contentType);
                break;
            }
            case 2:
            {
                Fragment fragment;
                fragment = new VideoGridFragment();
                fragment.setArguments(arguments);
                transaction.replace(R.id.fragment, fragment, "Videos");
                transaction.commit();
                break;
            }
            // Types 3 and 4 build and commit their own transactions, so the one begun above goes
            // unused for them.
            case 3:
            {
                showCelebsFragment();
                break;
            }
            case 4:
            {
                showMoviesFragment();
                break;
            }
            case 5:
            {
                Fragment fragment;
                fragment = new GalleryFragment();
                arguments.putString("cat", getIntent().getStringExtra("cat"));
                fragment.setArguments(arguments);
                transaction.replace(R.id.fragment, fragment, "Videos");
                transaction.commit();
                break;
            }
            case 8:
            {
                Fragment fragment;
                fragment = new CategoryGalleryFragment();
                // Event galleries use id 1 when the caller gives none, and content is fixed at 8.
                arguments.putInt("id", getIntent().getIntExtra("id", 1));
                arguments.putInt("content", 8);
                fragment.setArguments(arguments);
                transaction.replace(R.id.fragment, fragment, "EVENT VIEW");
                transaction.commit();
                break;
            }
            case 12:
            {
                if (getSupportActionBar() != null)
                {
                    if (getIntent().getBooleanExtra("isReported", false))
                    {
                        getSupportActionBar().setTitle("Reported Topics");
                    } else
                    {
                        getSupportActionBar().setTitle("Topics");
                    }
                }
                Fragment fragment;
                fragment = new TopicsFragment();
                // A fresh Bundle keeps earlier keys out of the topics arguments. The id defaults
                // to 250.
                arguments = new Bundle();
                arguments.putInt("id", getIntent().getIntExtra("id", 250));
                fragment.setArguments(arguments);
                // This branch adds the fragment on top instead of replacing the current one.
                transaction.add(R.id.fragment, fragment, "FORUMS");
                transaction.commit();
                break;
            }
        }
    }

    public void setActionBarTitle(String title)
    {
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        contentType = getIntent().getIntExtra("content", 1);
        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(()->
        {
            // Each fragment is removed in its own transaction before the content fragment is shown
            // again. The new fragment gets the same shared Bundle.
            for (Fragment fragment : getSupportFragmentManager().getFragments())
            {
                androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(fragment);
                transaction.commit();
            }
            swipeRefreshLayout.setRefreshing(false);
            showContentFragment();
        });
        // Search results are titled with the cat extra and other lists with the title extra.
        setupToolbarTitle(getIntent().getBooleanExtra("search", false) ? getIntent().getStringExtra("cat") : getIntent().getStringExtra("title"));
        if (getIntent().hasExtra("section"))
            sectionId = String.valueOf(getIntent().getExtras().get("section"));
        // After a recreation the fragment manager restores the existing fragment, so a new one is
        // shown only on first creation.
        if (savedInstanceState == null)
            showContentFragment();
    }
}
