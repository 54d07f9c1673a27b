/*
 * Hosts the private-message screens inside a navigation host and shares one MessageViewModel with
 * them. The fragments push a screen title into the view model's title LiveData, and this activity
 * shows it in the action bar with the first letter capitalized. On a first start, an intent
 * carrying a non-zero "uid" opens the compose screen directly. Every destination change re-expands
 * the app bar.
 */
package com.sylarix.android.profile.message;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;

import com.google.android.material.appbar.AppBarLayout;
import com.sylarix.android.BaseActivity;
import com.sylarix.android.R;

public class Message_Activity extends BaseActivity {
    /**
     * Set in onCreate from the launching intent's "id" extra; it is 0 when the extra is absent.
     */
    public int messageId = 0;
    MessageViewModel viewModel;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this activity, so a fragment that asks
        // ViewModelProvider(getActivity()) for it gets this same instance and its title LiveData.
        viewModel = new ViewModelProvider(this).get(MessageViewModel.class);
        setContentView(R.layout.activity_message);

        setupToolbarTitle("Message");

        // Reads the LiveData's current value rather than the lambda argument, so the title must be
        // non-null and at least one character long for substring(0, 1); "reply" becomes "Reply".
        Observer<String> observer = title -> {
            getSupportActionBar().setTitle(
                    viewModel.getTitleLiveData().getValue().substring(0, 1).toUpperCase() +
                            viewModel.getTitleLiveData().getValue().substring(1)
            );
        };
        // With the activity as lifecycle owner, titles reach the action bar only while it is
        // started, and the observer is dropped on destroy.
        viewModel.getTitleLiveData().observe(this, observer);

        messageId = getIntent().getIntExtra("id", 0);

        // A non-zero "uid" opens the compose screen with that user prefilled. The "id", "name" and
        // "image" keys are the ones Message_Compose_Fragment reads.
        // Only on the first start: a restored back stack already holds the compose screen.
        if (savedInstanceState == null && getIntent().getIntExtra("uid", 0) != 0) {
            Bundle args = new Bundle();
            args.putInt("id", getIntent().getIntExtra("uid", 0));
            args.putString("name", getIntent().getStringExtra("name"));
            args.putString("image", getIntent().getStringExtra("image"));
            Navigation.findNavController(this, R.id.my_nav_host_fragment).navigate(R.id.message_Compose_Fragment, args);
        }

        // Expands the app bar with animation on every destination change, so a toolbar collapsed
        // by scrolling one screen does not stay collapsed on the next.
        Navigation.findNavController(this, R.id.my_nav_host_fragment)
                .addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {
                    @Override
                    public void onDestinationChanged(NavController navController, NavDestination destination, Bundle args) {
                        AppBarLayout appBar = findViewById(R.id.appBarLayout);
                        appBar.setExpanded(true, true);
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home is left to the fragments (list, message, compose), which each handle it.
            case android.R.id.home:
                break;
        }
        // Returning false leaves the item unconsumed, so the fragments' own onOptionsItemSelected
        // still receives it, including Home.
        return false;
    }


}
