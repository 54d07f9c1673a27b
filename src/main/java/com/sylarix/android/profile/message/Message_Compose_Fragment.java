/*
 * Composes, sends and saves private messages. Recipients chosen through a two-character buddy
 * search become chips, and each chip has an entry in selectedUsers that buildMessageJson turns
 * into the comma-separated UserList. With a "position" argument, the subject and body come from
 * that message in the activity-scoped view model, and the mode decides whether the screen acts as
 * reply, forward or draft. Send and Save both post the JSON to the server and leave the screen on
 * success; server field errors appear under the subject and message inputs. Back with typed text
 * asks whether to save a draft or discard it.
 */
package com.sylarix.android.profile.message;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.android.volley.VolleyError;

import app.network.NetworkTask;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;
import com.sylarix.android.R;
import com.sylarix.android.profile.buddy.Buddy;
import com.sylarix.android.profile.buddy.BuddySearchAdapter;
import com.sylarix.android.ui.CircleTransform;
import com.sylarix.android.utils.TextFormatter;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message_Compose_Fragment extends Fragment {

    private ChipGroup chipGroup;
    private BuddySearchAdapter buddyAdapter;
    private AutoCompleteTextView recipientInput;
    private EditText subjectEdit, messageEdit;
    /**
     * Mirrors the chips in chipGroup: createChip appends the buddy, and the chip's close icon
     * removes it. It is the only source of recipient ids for UserList.
     */
    private List<Buddy> selectedUsers = new ArrayList<>();
    private ProgressDialog progressDialog;
    private MessageViewModel viewModel;

    /**
     * Index into the view model's message list, or -1 when the screen was opened without a source
     * message; mode is 0 compose, 1 reply, 2 forward or 3 draft.
     */
    private int position = -1;
    private int mode = 0;
    /**
     * The last query sent to buddy search, so a repeat of the same two characters does not search
     * again.
     */
    private String lastSearch;
    /**
     * Kept so clearErrors and showError can find the error layouts from network callbacks.
     */
    private View rootView;


    /**
     * As a side effect, appends the buddy to selectedUsers, so every call must be followed by
     * adding the returned chip to chipGroup or the two go out of step. Picking the same buddy
     * twice gives two chips and the id twice in UserList.
     */
    private Chip createChip(final Buddy buddy) {
        final Chip chip = new Chip(getContext(), null, R.style.Widget_MaterialComponents_Chip_Choice);
        chip.setText(buddy.getName());
        Log.e("TAG", "setChips: " + buddy.getImageUrl() );
        // getImageUrl must be non-null; an empty URL skips the load and leaves the chip without an
        // icon.
        if (!buddy.getImageUrl().isEmpty()) {
            Target iconTarget = createIconTarget(chip);
            RequestCreator requestCreator = Picasso.get()
                .load(buddy.getImageUrl());
                requestCreator.error(R.drawable.ic_round_user);
                requestCreator.placeholder(R.drawable.placeholder_sqr);
                requestCreator.transform(new CircleTransform());
                // The icon is decoded at 30 by 30 pixels and clipped to a circle; the placeholder
                // shows while it loads and ic_round_user shows if it fails.
                requestCreator.resize(30, 30);
                requestCreator.into(iconTarget);
            // Picasso keeps only a weak reference to a Target, so storing it as the chip's tag
            // keeps it alive until the icon arrives.
            chip.setTag(iconTarget);
        }
        chip.setCloseIconVisible(true);
        chip.setOnCloseIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chipGroup.removeView(chip);
                // Removes the first entry equal to this buddy, so one close click drops one of any
                // duplicates.
                selectedUsers.remove(buddy);
            }
        });
        selectedUsers.add(buddy);
        return chip;
    }


    /**
     * Routes Picasso's three outcomes onto the chip icon: the placeholder first, then the loaded
     * bitmap or the error drawable.
     */
    private Target createIconTarget(final Chip chip) {
        return new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The chip's resources, so a bitmap that arrives after the screen was left still fits.
                BitmapDrawable drawable = new BitmapDrawable(chip.getResources(), bitmap);
                chip.setChipIcon(drawable);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                chip.setChipIcon(errorDrawable);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                chip.setChipIcon(placeHolderDrawable);
            }
        };
    }


    /**
     * Runs before each send or save so that field errors from an earlier attempt do not stay under
     * the inputs.
     */
    private void clearErrors() {
        TextInputLayout messageError = rootView.findViewById(R.id.message_error);
        TextInputLayout subjectError = rootView.findViewById(R.id.subject_error);
        messageError.setError("");
        subjectError.setError("");
    }


    /**
     * A response body is read as JSON: its "message" is toasted, and the first entry of each
     * "pModel.*" array under "modelState" goes under the matching field. For example,
     * {"modelState":{"pModel.Subject":["Required"]}} shows "Required" under the subject.
     */
    private void showError(VolleyError error) {
        // network failures such as timeouts carry no response body
        if (error.networkResponse == null) {
            Log.e("Message Error", "onErrorResponse: " + error );
            Toast.makeText(getContext(), "Message Not Sent",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject errorData = null;
        try {
            // Decodes the bytes with the platform default charset; a body that is not JSON goes to
            // the catch and gets the generic toast.
            errorData = new JSONObject(new String(error.networkResponse.data));
            Toast.makeText(getContext(), errorData.optString("message"),
                    Toast.LENGTH_SHORT).show();
            TextInputLayout messageError = rootView.findViewById(R.id.message_error);
            TextInputLayout subjectError = rootView.findViewById(R.id.subject_error);
            JSONObject modelState = errorData.optJSONObject("modelState");
            if (modelState == null) modelState = new JSONObject(); // an error with no field errors
            if (modelState.optJSONArray("pModel.Message") != null) {
                messageError.setError(modelState.optJSONArray("pModel.Message").optString(0));
            }
            if (modelState.optJSONArray("pModel.Subject") != null) {
                subjectError.setError(modelState.optJSONArray("pModel.Subject").optString(0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("Message Error", "onErrorResponse: " + error );
            Toast.makeText(getContext(), "Message Not Sent",
                    Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Asks only when the subject or the body holds text; recipients alone do not count. Save
     * leaves the screen only after the server accepts the draft, while Discard leaves at once.
     */
    private void handleBack() {
        if (!(subjectEdit.getText().length() <= 0 && messageEdit.getText().length() <= 0)) {
            MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(getContext())
                    .setTitle("Save Draft")
                    .setMessage("Changed your plan save to work on it later")
                    .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveDraft();
                        }
                    })
                    .setNegativeButton("Discard", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            navigateUp();
                        }
                    });
            dialog.show();
        } else {
            navigateUp();
        }
    }


    /**
     * Pops this screen from the nav controller that owns the fragment's view, so the fragment must
     * still have a view when this runs.
     */
    private void navigateUp() {
        Navigation.findNavController(getView()).navigateUp();
    }


    /**
     * Fetches "users/pm/draft/{id}" and adds a chip for each entry in messageDraft.users, using
     * userId, imageUrl and userName. Subject and body are not touched here; onCreateView has
     * already filled them from the listed message.
     */
    private void loadDraft(int messageId) {
        final String url = "users/pm/draft/" + messageId;
        NetworkTask task = new NetworkTask(getContext(), url, new NetworkTask.ResponseListener() {
            @Override
            public void onError(VolleyError error) {
            }

            @Override
            public void onSuccess(JSONObject response) {
                JSONObject draft = response.optJSONObject("messageDraft");
                JSONArray users = draft.optJSONArray("users");
                if (users != null) {
                    for (int i = 0; i < users.length(); i++) {
                        JSONObject obj = users.optJSONObject(i);
                        Buddy buddy = new Buddy(
                              obj.optInt("userId"),
                              obj.optString("imageUrl"),
                              obj.optString("userName"),
                              ""
                        );
                        chipGroup.addView(createChip(buddy));
                    }
                }
            }
        });
        task.execute();
    }


    /**
     * Joins the recipient ids with commas, so buddies 12 and 7 give "12,7" and no recipients give
     * "". With a source message, its thread id is sent as DraftId in mode 3 and as ParentId in
     * every other mode, compose included.
     */
    private JSONObject buildMessageJson() {
        JSONObject messageJson = new JSONObject();
        String usersStr = "";
        for (int i = 0; i < selectedUsers.size(); i++) {
            if (i != 0)
                usersStr += ",";
            Buddy user = selectedUsers.get(i);
            usersStr += user.getId();
        }
        try {
            messageJson.put("Subject", subjectEdit.getText().toString());
            messageJson.put("Message", messageEdit.getText().toString());
            messageJson.put("UserList", usersStr);
            if (position >= 0) {
                messageJson.put((mode == 3) ? "DraftId" : "ParentId",
                        ((PrivateMessage) viewModel.getMessage(position)).getThreadId()
                );
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("JSONObject", "onOptionsItemSelected: " + messageJson );
        return messageJson;
    }


    /**
     * Two empty fields skip the request and just leave the screen. Otherwise a failed save keeps
     * the screen open with the errors shown, and a successful one leaves it.
     */
    private void saveDraft() {
        clearErrors();
        if (subjectEdit.getText().toString().isEmpty()
                && messageEdit.getText().toString().isEmpty()) {
            Toast.makeText(getContext(), "Empty message Not Saved to Draft",
                    Toast.LENGTH_SHORT).show();
            navigateUp();
        } else {
            progressDialog.setMessage("Saving...");
            progressDialog.show();
            NetworkTask saveDraftTask = new NetworkTask(getContext(), "users/pm/savedraft", buildMessageJson(), new NetworkTask.ResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    showError(error);
                    progressDialog.dismiss();
                }

                @Override
                public void onSuccess(JSONObject response) {
                    progressDialog.dismiss();
                    navigateUp();
                }
            });
            saveDraftTask.execute();
        }
    }

    /**
     * No local check for empty fields or recipients; a refusal comes back through showError with
     * the screen still open.
     */
    private void sendMessage() {
        clearErrors();
        progressDialog.setMessage("Sending Message...");
        progressDialog.show();
        NetworkTask sendMessageTask = new NetworkTask(getContext(), "users/pm/create", buildMessageJson(), new NetworkTask.ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                showError(error);
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(JSONObject response) {
                Toast.makeText(getContext(), "Message Sent", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                // A sent draft that came from the list is removed from the shared view model's
                // messages, so the draft folder no longer shows it.
                if (viewModel.getFolder().equals("draft") && position >= 0) {
                    viewModel.removeMessage(position);
                }
                navigateUp();
            }
        });
        sendMessageTask.execute();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.message_compose, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity-scoped instance, the same one Message_Activity observes for the title.
        viewModel = new ViewModelProvider(getActivity()).get(MessageViewModel.class);


        rootView = inflater.inflate(R.layout.activity_message_new, container, false);
        progressDialog = new ProgressDialog(getContext());

        recipientInput = rootView.findViewById(R.id.to);
        // The dropdown appears from two characters on, which matches the search that onTextChanged
        // fires at exactly two characters.
        recipientInput.setThreshold(2);
        chipGroup = rootView.findViewById(R.id.chipGroup);

        // Backs the suggestion adapter: search results are appended here, and it is emptied when a
        // suggestion is picked.
        final List<Buddy> buddies = new ArrayList<>();
        recipientInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence query, int start, int before, int count) {
                // Searches only when the text is exactly two characters long: typing "jo" sends
                // "users/buddy/jo", and "joh" sends nothing. The stored query is trimmed, so "a "
                // searches for "a".
                if (query.length() == 2 && !query.toString().equals(lastSearch))  {
                    lastSearch = query.toString().trim();
                    String buddySearchUrl = "users/buddy/" + lastSearch;
                    NetworkTask buddySearchTask = new NetworkTask(getContext(), buddySearchUrl, new NetworkTask.ResponseListener() {
                        @Override
                        public void onError(VolleyError error) {

                        }

                        @Override
                        public void onSuccess(JSONObject response) {
                            // The response must hold a "tags" array; each tag becomes a Buddy with
                            // id, imageUrl, title as the name, and category.
                            JSONArray tags = response.optJSONArray("tags");
                            for (int i = 0; i < tags.length(); i++) {
                                JSONObject obj = tags.optJSONObject(i);
                                Buddy buddy = new Buddy(
                                        obj.optInt("id"),
                                        obj.optString("imageUrl"),
                                        obj.optString("title"),
                                        obj.optString("category")
                                );
                                buddies.add(buddy);
                            }
                            buddyAdapter.notifyDataSetChanged();
                        }
                    });
                    buddySearchTask.execute();
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
        buddyAdapter = new BuddySearchAdapter(getContext(), buddies);
        recipientInput.setAdapter(buddyAdapter);
        recipientInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the typed text before the chip is added, so the input is ready for the
                // next recipient.
                recipientInput.setText("");
                Buddy recipient = (Buddy) buddyAdapter.getItem(position);
                chipGroup.addView(createChip(recipient));
                buddies.clear();
            }
        });

        subjectEdit = rootView.findViewById(R.id.subject);
        messageEdit = rootView.findViewById(R.id.message);

        // Required for this fragment's onCreateOptionsMenu and onOptionsItemSelected to be called.
        setHasOptionsMenu(true);

        // Without arguments, getArguments() is null and the exception is swallowed, leaving
        // position -1 and mode 0. In the draft folder, mode is 3 whatever "mode" says.
        try {
            position = getArguments().getInt("position", -1);
            if (viewModel.getFolder().equals("draft")) {
                mode = 3;
            } else {
                mode = getArguments().getInt("mode", 0);
            }
        } catch (Exception e) {}
        if (position >= 0) {
            // The list item at position is taken to be a PrivateMessage.
            PrivateMessage message = (PrivateMessage) viewModel.getMessages().get(position);
            subjectEdit.setText(message.getSubject());
            messageEdit.setText(TextFormatter.format(getContext(), message.getBody(), messageEdit));

            // mode: 1 reply, 2 forward, 3 draft, anything else compose
            switch (mode) {
                case 0 :
                default:
                    viewModel.getTitleLiveData().setValue("Compose");
                    break;
                case 1 :
                    viewModel.getTitleLiveData().setValue("Reply");

                    // Prefixes "RE: " unless the subject already contains "RE:" anywhere, matching
                    // case: "Hello" becomes "RE: Hello", and "RE: Hello" stays.
                    subjectEdit.setText(
                            ((message.getSubject().contains("RE:")) ? "" : "RE: ")
                                    + message.getSubject()
                    );
                    // A reply starts with the original author as its only recipient.
                    chipGroup.addView(createChip(new Buddy(message.getAuthorId(),
                            message.getImageUrl(), message.getAuthorName(), "")));

                    break;
                case 2 :
                    viewModel.getTitleLiveData().setValue("Forward");
                // A forward keeps the body but starts with no recipients; "FWD: " is added unless
                // the subject already contains "FWD:".
                subjectEdit.setText(
                        ((!message.getSubject().contains("FWD:")) ? "FWD: " : "")
                                + message.getSubject()
                );
                    break;
                case 3 :
                    viewModel.getTitleLiveData().setValue("Send Draft");
                    // Recipients arrive asynchronously from the server; subject and body were
                    // already set from the listed message above.
                    loadDraft(message.getMessageId());
                    break;
            }
        }
        // A non-zero "id" argument, such as the "uid" Message_Activity forwards, adds that user as
        // a chip; the name also fills the category.
        try {
            if (getArguments().getInt("id", 0) != 0) {
                int id = getArguments().getInt("id",0) ;
                String name = getArguments().getString("name");
                String image = getArguments().getString("image");
                Buddy buddy = new Buddy(
                        id,
                        image,
                        name,
                        name
                );
                chipGroup.addView(createChip(buddy));
            }
        } catch (Exception e) {
        }

        return rootView;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Send and Save start their network calls; Home goes through handleBack so typed text is
        // not lost without a prompt.
        switch (item.getItemId()) {
            case R.id.send:
                sendMessage();
            break;
            case R.id.save:
                saveDraft();
            break;
            case android.R.id.home:
                handleBack();
        }
        return false;
    }
}
