/*
 * Shows one private message. Opened with a list position, it fills the header from the shared
 * ViewModel list and requests the body by that message's id. Opened with a nonzero "id" argument,
 * it has no list entry and requests the body by that id alone. The body comes from
 * "users/pm/<folder>/<id>", is formatted with clickable links and then replaces the loading view.
 * Reply, forward, delete and mark-unread all refer back to the list through the "position"
 * argument, and delete and mark-unread change the shared list before navigating up.
 */
package com.sylarix.android.profile.message;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.android.volley.VolleyError;
import app.network.NetworkTask;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sylarix.android.R;
import com.sylarix.android.ui.VolleyErrorHandler;
import com.sylarix.android.utils.TimeUtils;
import com.sylarix.android.utils.TextFormatter;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import org.json.JSONObject;

public class Message_Fragment extends Fragment {
    private ProgressRelativeLayout progressLayout;
    private TextView messageView;
    private MessageViewModel viewModel;
    private FloatingActionButton fab;
    private PrivateMessage message;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to the activity, so this is the same instance, list and folder the list screen
        // uses.
        viewModel = new ViewModelProvider(getActivity()).get(MessageViewModel.class);

        final View view = inflater.inflate(R.layout.fragment_message_view, container, false);

        progressLayout = view.findViewById(R.id.progressRelativeLayout);

        // An id of 0, which is also the default when the argument is absent, means the message is
        // taken from the loaded list.
        if(getArguments().getInt("id", 0) == 0) {
            message = (PrivateMessage) viewModel.getMessages().get(getArguments().getInt("position", 0));

            ((TextView) view.findViewById(R.id.name)).setText(message.getAuthorName());
            ((TextView) view.findViewById(R.id.title)).setText(message.getSubject());
            ((TextView) view.findViewById(R.id.time)).setText(TimeUtils.getTimeAgo(getContext(),message.getDate()));
            final ImageView imageView = view.findViewById(R.id.image);
            RequestCreator requestCreator = Picasso.get().load(message.getImageUrl());
            requestCreator.placeholder(R.drawable.placeholder_sqr);
            requestCreator.into(imageView,new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    Picasso.get().load(message.getImageUrl()).into(imageView);
                }

                @Override
                public void onError(Exception e) {
                    // If the avatar fails to load, the placeholder drawable is loaded into the
                    // view.
                    Picasso.get().load(R.drawable.placeholder_sqr).into(imageView);
                }
            });

        }
        progressLayout.showLoading();
        messageView = view.findViewById(R.id.message);
        loadMessage();

        setHasOptionsMenu(true);

        // The floating button belongs to the activity and is shared with the list screen, so this
        // screen replaces its listener here and its icon in onResume.
        fab = getActivity().findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Mode 1 together with isReply tells the compose screen to answer the message at
                // the same list position.
                bundle.putInt("mode", 1);
                bundle.putBoolean("isReply", true);
                bundle.putInt("position", getArguments().getInt("position", 0));
                Navigation.findNavController(getView()).navigate(R.id.message_Compose_Fragment,bundle);
            }
        });

        return view;
    }

    private void loadMessage() {

        // For example, folder "inbox" and message id 42 give "users/pm/inbox/42".
        String url = "users/pm/" + viewModel.getFolder() + "/";

        Log.e("TAG", "getMessage: "+message );
        if(message==null)
            url += getArguments().getInt("id", 0);
        else
            url += message.getMessageId();

        NetworkTask messageTask = new NetworkTask(getContext(), url, new NetworkTask.ResponseListener() {

            @Override
            public void onError(VolleyError error) {
                // A failed request replaces the loading view with the error display.
                VolleyErrorHandler.showVolleyError(progressLayout, error);
            }

            @Override
            public void onSuccess(JSONObject response) {

                JSONObject jsonObjMsg = response.optJSONObject("message");
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
                messageView.setText(TextFormatter.formatText(getContext(), jsonObjMsg.optString("message"), messageView));
                progressLayout.showContent();
                // Reply, like the menu's actions, needs the list entry; a message opened by id has none.
                if (message != null) fab.show();
            }
        });
        messageTask.execute();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // A message opened without a list entry has no position for forward, delete or unread, so
        // the menu is left out.
        if (message != null) inflater.inflate(R.menu.message, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Navigation.findNavController(getView()).navigateUp();
                return true;
            case R.id.forward:
                Bundle bundle = new Bundle();
                // Mode 2 asks the compose screen to forward the message at this position.
                bundle.putInt("mode", 2);
                bundle.putInt("position", getArguments().getInt("position", 0));
                Navigation.findNavController(getView()).navigate(R.id.message_Compose_Fragment, bundle);
                break;
            case R.id.delete:
                deleteCurrent();
                break;
            case R.id.unread:
                markUnread();
                break;
        }

        return false;
    }

    private void markUnread() {
        // Posts the changed position, so the list screen rebinds that row with a bold subject.
        viewModel.setMessageRead(getArguments().getInt("position"), false);
        Navigation.findNavController(getView()).navigateUp();
    }

    private void deleteCurrent() {
        // Deletes on the server and removes the entry; the list screen learns of the removal
        // through the ViewModel's LiveData.
        viewModel.deleteMessage(getArguments().getInt("position"));
        Navigation.findNavController(getView()).navigateUp();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shared title reads "Back" while a single message is open.
        viewModel.getTitleLiveData().setValue("Back");
        fab.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_reply));
    }
}
