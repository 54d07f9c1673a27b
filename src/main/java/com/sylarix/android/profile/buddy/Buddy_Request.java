package com.sylarix.android.profile.buddy;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.sylarix.android.BaseActivity;
import com.sylarix.android.R;
import com.sylarix.android.utils.FragmentAdapter;
import com.sylarix.android.utils.Login;
import app.network.SessionPrefs;

import java.util.ArrayList;
import java.util.List;

public class Buddy_Request extends BaseActivity {

    /**
     * Opens a four-tab pager of request lists. Users without an access token are sent to the login
     * screen first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (!SessionPrefs.hasAccessToken(this)) {
            Intent intent = new Intent(this, Login.class);
            startActivity(intent);
            finish();
        }
        super.onCreate(savedInstanceState);




        setContentView(R.layout.activity_requests_list);
        setupToolbarTitle("Buddy Requests");
        List<String> tabLabels = new ArrayList<>();
        tabLabels.add("Requests");
        tabLabels.add("Sent");
        tabLabels.add("Blocked");
        tabLabels.add("Visitors");

        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), getLifecycle());
        // Each tab gets its own fragment with contentType set to position + 1: Requests=1, Sent=2,
        // Blocked=3, Visitors=4. The fragment and the adapter both switch on these numbers, so the
        // label order must match them.
        for (int index = 0; index < tabLabels.size(); index++) {
            Fragment buddyRequestsFragment = new BuddyRequestsFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("contentType", index + 1);
            buddyRequestsFragment.setArguments(bundle);
            adapter.addFragment(buddyRequestsFragment);
        }

        ViewPager2 viewPager = findViewById(R.id.viewpager);
        TabLayout tabLayout = findViewById(R.id.tabs);
        viewPager.setAdapter(adapter);

        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(tabLabels.get(position))).attach();
    }

}
