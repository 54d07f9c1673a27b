/*
 * Lists the private messages of one folder, page by page, in a RecyclerView backed by the
 * activity-scoped MessageViewModel list. Loading starts at "users/pm/<folder>", and each response
 * supplies the next page URL, which the endless scroll listener follows until it is null. Refresh
 * and folder changes clear the list and start again from the first page. Each page is parsed into
 * PrivateMessage entries that are appended and inserted into the adapter one at a time. Swipes
 * delete, taps mark read and open the message (or, for drafts, the compose screen), and row
 * updates come back through the ViewModel's position LiveData.
 */
package com.sylarix.android.profile.message;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.view.ActionMode;

import com.android.volley.VolleyError;
import app.network.NetworkTask;
import app.network.SessionPrefs;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sylarix.android.R;
import com.sylarix.android.ui.VolleyErrorHandler;
import com.sylarix.android.ui.SwipeItemCallback;
import com.sylarix.android.utils.EndlessRecyclerScrollListener;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public class Message_List_Fragment extends Fragment implements MessageAdapter.ItemClickListener, SwipeItemCallback.OnSwipeListener {
    public FloatingActionButton fab;
    private MessageAdapter adapter;
    private MessageViewModel viewModel;
    private ActionMode actionMode;
    private ProgressRelativeLayout progressLayout;
    private SwipeRefreshLayout swipeRefresh;
    private View rootView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to the activity, so the loaded list, folder and paging URL survive recreation of
        // this fragment's view and are shared with the message screen.
        viewModel = new ViewModelProvider(getActivity()).get(MessageViewModel.class);

        rootView = inflater.inflate(R.layout.activity_message_list, container, false);

        progressLayout = rootView.findViewById(R.id.progressRelativeLayout);
        swipeRefresh = rootView.findViewById(R.id.swipeRefreshLayout);

        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.accent));

        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Reloads the current folder from the first page
                        swipeRefresh.setRefreshing(true);
                        viewModel.getMessages().clear();
                        // The adapter holds this same list, so it must be told of the clear before
                        // new pages are inserted.
                        adapter.notifyDataSetChanged();
                        viewModel.setNextUrl("users/pm/" + viewModel.getFolder());
                        loadMessages();
                    }
                }
        );

        progressLayout.showLoading();

        adapter = new MessageAdapter(viewModel.getMessages(), getContext(), this);

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new EndlessRecyclerScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // getNextUrl() returns null once the last page has been read, which stops further
                // loads.
                if (viewModel.getNextUrl() != null && !viewModel.getNextUrl().isEmpty()) {
                    loadMessages();
                }
            }
        });

        // An empty list means nothing has been loaded for this folder yet; otherwise the existing
        // entries are shown again without a request.
        if (viewModel.getMessages().isEmpty()) {
            viewModel.setNextUrl("users/pm/" + viewModel.getFolder());
            progressLayout.showLoading();

            loadMessages();
        } else {
            adapter.notifyDataSetChanged();

            if (progressLayout.isLoading())
                progressLayout.showContent();
        }

        setHasOptionsMenu(true);

        // Only left swipes are handled, and each one reaches onItemSwiped.
        SwipeItemCallback simpleItemTouchCallback = new SwipeItemCallback(0, ItemTouchHelper.LEFT, this);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Removals and read-state changes made through the ViewModel, on this screen or the
        // message screen, reach the adapter through these observers.
        Observer<Integer> removedObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer position) {
                adapter.notifyItemRemoved(position);
            }
        };
        viewModel.getRemovedPositions().observe(getActivity(), removedObserver);

        Observer<Integer> changedObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer position) {
                adapter.notifyItemChanged(position);
            }
        };
        viewModel.getChangedPositions().observe(getActivity(), changedObserver);

        fab = getActivity().findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCompose();
            }
        });

        return rootView;
    }

    private void loadMessages() {
        // Records which page this request is for, so a late response can be recognized.
        final String url = viewModel.getNextUrl();
        NetworkTask messagesTask = new NetworkTask(getContext(), viewModel.getNextUrl(), new NetworkTask.ResponseListener() {

            @Override
            public void onError(VolleyError error) {
                VolleyErrorHandler.showVolleyError(progressLayout, error);
            }

            @Override
            public void onSuccess(JSONObject response) {
                // A page asked for before a folder switch or refresh belongs to a list no longer shown.
                if (!url.equals(viewModel.getNextUrl())) return;
                JSONArray jsonArrMessage = response.optJSONArray(viewModel.getFolder().equals("draft") ? "messageDrafts" : "messages");
                // A response without the folder's array is shown as an error, with a button that
                // starts a new conversation.
                if (jsonArrMessage == null) {
                    Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_msg);
                    progressLayout.showError(drawable, "OPPSSS!!!!", "You haven't started any Conversation Yet", "Start Conversation", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Navigation.findNavController(getView()).navigate(R.id.message_Compose_Fragment);

                        }
                    });
                } else {
                    // A missing "nextUrl" becomes null and ends paging; a pending refresh spinner
                    // stops once a page with the array arrives.
                    viewModel.setNextUrl(response.optString("nextUrl", null));
                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                    parseMessages(jsonArrMessage);
                }
            }
        });
        messagesTask.execute();
    }

    private void parseMessages(JSONArray jsonArrMessage) {
        for (int i = 0; i < jsonArrMessage.length(); i++) {
            JSONObject jsonObjMsg = jsonArrMessage.optJSONObject(i);

            PrivateMessage message;
            // Drafts carry no author fields, so the draft id fills both message and thread id, the
            // author comes from the session, and each draft counts as read.
            if (viewModel.getFolder().equals("draft")) {
                message = new PrivateMessage(
                        jsonObjMsg.optInt("messageDraftId"),
                        jsonObjMsg.optInt("messageDraftId"),
                        jsonObjMsg.optInt("CreatedBy"),
                        SessionPrefs.getUserName(getContext()),
                        jsonObjMsg.optString("subject"),
                        jsonObjMsg.optString("message"),
                        jsonObjMsg.optString("createdWhen"),
                        SessionPrefs.getProfileImage(getContext()),
                        true
                );
            } else
                message = new PrivateMessage(
                        jsonObjMsg.optInt("pM_ID"),
                        jsonObjMsg.optInt("pmL_ID"),
                        jsonObjMsg.optInt("Author_ID"),
                        jsonObjMsg.optString("userName"),
                        jsonObjMsg.optString("subject"),
                        jsonObjMsg.optString("message"),
                        jsonObjMsg.optString("pM_Message_date"),
                        jsonObjMsg.optString("imageUrl", "http://img.community.example/author/100x100/714/940-dev.jpg"),
                        jsonObjMsg.optBoolean("read_Post", false)
                );
            // Each entry is appended and the adapter is told of that single position; for example,
            // with 20 loaded the 21st goes in at index 20.
            viewModel.addMessage(message);

            adapter.notifyItemInserted(viewModel.getMessages().size() - 1);

            if (progressLayout.isLoading())
                progressLayout.showContent();
        }


        if (viewModel.getMessages().size() > 0) {

            // Opens the message requested through the activity's intent, once
            if (((Message_Activity) getActivity()).messageId != 0) {
                // The requested id is read from the intent's "id" extra; the activity's messageId
                // field only marks whether that request is still pending.
                Integer pos = -1;
                for (int i = 0; i < viewModel.getMessages().size(); i++) {
                    PrivateMessage message = (PrivateMessage) viewModel.getMessages().get(i);
                    if (message.getMessageId() == getActivity().getIntent().getIntExtra("id", 0)) {
                        pos = i;
                        break;
                    }
                }
                // If the id is not among the loaded messages, messageId stays set and the search
                // repeats after each later page.
                if (pos > -1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", pos);
                    Navigation.findNavController(getView()).navigate(R.id.message_Fragment, bundle);
                    ((Message_Activity) getActivity()).messageId = 0;
                }
            }
        } else {
            // Also reached when a folder's first page comes back as an empty array.
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_msg);
            progressLayout.showEmpty(drawable, "OPPSSS!!!!", "You haven't started any Conversation Yet");

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.message_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        // Without an access token, selecting a menu item does nothing beyond the superclass call.
        if (SessionPrefs.hasAccessToken(getContext())) {
            progressLayout.showLoading();
            switch (item.getItemId()) {
                case android.R.id.home:
                    // Home from the inbox closes the activity; from any other folder it falls
                    // through to the inbox case and returns there.
                    if (viewModel.getFolder().equals("inbox")) {
                        getActivity().finish();
                        return false;
                    }

                case R.id.inbox:
                    viewModel.setFolder("inbox");
                    break;

                case R.id.draft:
                    viewModel.setFolder("draft");
                    break;

                case R.id.read:
                    viewModel.setFolder("read");
                    break;

                case R.id.unread:
                    viewModel.setFolder("unread");
                    break;

                case R.id.outbox:
                    viewModel.setFolder("outbox");
                    break;
            }

            // Every item that reaches this point, including ones not matched above, clears the
            // list and reloads the now-current folder from its first page.
            viewModel.getMessages().clear();
            adapter.notifyDataSetChanged();
            viewModel.setNextUrl("users/pm/" + viewModel.getFolder());
            loadMessages();
        }
        return false;
    }

    @Override
    public void onPause() {
        // The shared button is hidden when leaving, and onResume shows it again with the compose
        // icon.
        fab.hide();
        super.onPause();
    }

    @Override
    public void onItemClick(int position) {

        // While any row is selected, taps change the selection instead of opening the message.
        if (adapter.getSelectedCount() > 0)
            toggleSelection(position);
        else {
            // Marking read posts a changed position, so the row loses its bold subject; the opened
            // screen finds the entry by the same position.
            viewModel.setMessageRead(position, true);
            if (viewModel.getFolder().equals("draft")) {
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                Navigation.findNavController(rootView).navigate(R.id.message_Compose_Fragment, bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                Navigation.findNavController(rootView).navigate(R.id.message_Fragment, bundle);
            }
        }
    }

    @Override
    public void onItemLongClick(int position) {
    }

    private void toggleSelection(int position) {
        updateSelection(position);
    }

    private void updateSelection(int position) {
        adapter.toggleSelection(position);

        int count = adapter.getSelectedCount();
        if (count == 0) {
            actionMode.finish();
            fab.getRootView().setVisibility(View.GONE);
        } else {
            actionMode.setTitle(String.valueOf(count));
            actionMode.invalidate();
        }
    }

    @Override
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // Deletes on the server and removes the entry; the removal observer then tells the
        // adapter.
        viewModel.deleteMessage(position);
    }

    private void openCompose() {
        Navigation.findNavController(getView()).navigate(R.id.message_Compose_Fragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the folder name as the title after the message screen set it to "Back".
        viewModel.getTitleLiveData().setValue(viewModel.getFolder());
        fab.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_edit));
        fab.show();
    }
}
