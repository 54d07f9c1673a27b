/*
 * Runs one form screen that writes or edits a comment, slambook entry, testimonial, scrap, forum
 * title, review, forum reply or topic, and posts it as JSON. Which of these it does depends on the
 * launching intent's "contenttype" and "action" extras. onCreate reads those extras to choose the
 * toolbar title, the visible inputs, any prefilled text and the endpoint field. The floating
 * button then routes to submitReview or submitForm, which build type-specific JSON and pass it to
 * submitRequest. Success closes the screen with RESULT_OK; failure goes to handleErrorResponse,
 * which puts the server's modelState messages onto the text field layouts. Topic screens also get
 * tag chips and, from the menu, a poll whose choices live in pollChoices and which turns endpoint
 * into an absolute URL.
 */
package com.sylarix.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.transition.TransitionManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.android.volley.VolleyError;

import app.network.ApiHost;
import app.network.NetworkTask;
import app.network.SessionPrefs;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.sylarix.android.BaseActivity;
import com.sylarix.android.R;
import com.sylarix.android.forums.post.ChoicesAdapter;
import com.sylarix.android.models.SearchItem;
import com.sylarix.android.ui.BuddyAutocompleteAdapter;
import com.sylarix.android.ui.CircleTransform;
import com.sylarix.android.utils.BiometricAuthHelper;
import com.sylarix.android.utils.Login;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State shared across the form: endpoint is set in onCreate, may be rewritten by setupPollView,
 * and is read only by submitRequest. selectedTags and pollChoices are filled by the chip and poll
 * widgets and read when a topic or poll is submitted.
 */
public class Comment_Add extends BaseActivity {

    TextInputEditText commentInput;
    /**
     * questionInput stays null until setupPollView looks it up, so each use here checks for null
     * before reading its visibility.
     */
    TextInputEditText titleInput, questionInput;
    /**
     * These layouts receive the server's field error messages, and onCreate makes each one's
     * visibility match its field's.
     */
    TextInputLayout    commentLayout, titleLayout;
    /**
     * Looked up only for content type 16; on every other screen it stays null.
     */
    RatingBar ratingBar;
    /**
     * Built near the end of onCreate. submitRequest shows it, and both of its callbacks dismiss it
     * before doing anything else.
     */
    ProgressDialog progressDialog;
    RecyclerView pollRecyclerView;
    ChoicesAdapter pollAdapter;
    /**
     * The same list object is given to ChoicesAdapter, so list indexes are adapter row positions
     * and every change must be followed by the matching notify call.
     */
    ArrayList<String> pollChoices = new ArrayList<>();
    MaterialButton addOptionButton;
    /**
     * Kept in a field so that saveDraft's network callbacks can dismiss the dialog opened from
     * onBackPressed.
     */
    AlertDialog  draftDialog;
    /**
     * Either a relative path such as "comments/create" or an absolute https URL. It stays null
     * when onCreate finds no case for the contenttype and action pair.
     */
    String endpoint;
    /**
     * Assigned only in setupTagInput, which runs only for content type 12.
     */
    private ChipGroup tagChipGroup;
    /**
     * Gains an item each time createTagChip runs and loses it when that chip's close icon is
     * tapped. submitTopic joins the ids into ContentTags.
     */
    ArrayList<SearchItem> selectedTags = new ArrayList<>();

    /**
     * Builds a removable chip for one tag and, as a side effect, adds the item to selectedTags.
     * Calling it without adding the chip to the group still makes the tag part of the submitted
     * topic, which is what setupTagInput does for an edited topic's tag.
     */
    private Chip createTagChip(SearchItem searchItem) {

        Chip chip = new Chip(this, null, R.style.Widget_MaterialComponents_Chip_Choice);
        chip.setText(searchItem.getTitle());
        chip.setSelected(true);
        Target target = null;

        // Tags built from the "tag" extra pass an empty image URL, so they get no icon request and
        // keep the default chip look.
        if (!searchItem.getImageUrl().isEmpty()) {
            target = createIconTarget(chip);
            // The image goes to a Target rather than an ImageView because a chip icon is a
            // drawable. It is cropped by CircleTransform and sized to 30 by 30 pixels, with the
            // user icon as placeholder and the square placeholder on failure.
            RequestCreator requestCreator = Picasso.get().load(searchItem.getImageUrl());
            requestCreator.placeholder(R.drawable.ic_round_user);
            requestCreator.error(R.drawable.placeholder_sqr);
            requestCreator.transform(new CircleTransform());
            requestCreator.resize(30, 30);
            requestCreator.into(target);
            // keep a strong reference so the target is not garbage collected
            chip.setTag(target);
        }

        chip.setCloseIconVisible(true);
        chip.setOnCloseIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing both the view and the list entry keeps selectedTags matched to the
                // chips on screen. List.remove deletes only the first equal item.
                tagChipGroup.removeView(chip);
                selectedTags.remove(searchItem);
            }
        });

        selectedTags.add(searchItem);
        return chip;
    }

    private Target createIconTarget(final Chip chip) {
        return new Target() {
            // Wraps the decoded bitmap in a BitmapDrawable bound to this activity's resources so
            // it can be set as the chip icon.
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                chip.setChipIcon(drawable);
            }

            // Picasso passes the placeholder drawable here, so the chip shows the user icon while
            // loading despite the parameter's name.
            @Override
            public void onPrepareLoad(Drawable errorDrawable) {
                chip.setChipIcon(errorDrawable);
            }

            // On failure Picasso passes the error drawable set in createTagChip, the square
            // placeholder.
            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                chip.setChipIcon(errorDrawable);
            }
        };
    }

    /**
     * Reads the key "pModel." plus fieldName from the modelState object and returns the first
     * message in its array, or null when the key is absent. For example, "Subject" looks up
     * "pModel.Subject", and {"pModel.Subject":["Too short"]} yields "Too short". Keys are case
     * sensitive, which is why the show methods below pass "summary" in one place and "Message" in
     * another.
     */
    private String getModelStateError(String fieldName, JSONObject errorJson) {
        return errorJson.optJSONArray("pModel." + fieldName) == null ?
                null :
                errorJson.optJSONArray("pModel." + fieldName).optString(0);
    }

    /**
     * Parses the error response body as JSON, toasts its "message", and then uses the content type
     * to decide which modelState keys go to which layouts. Any exception on the way, such as no
     * network response, a body that is not JSON or a missing key, lands in the catch and shows the
     * generic toast instead.
     */
    private void handleErrorResponse(VolleyError error) {
        Log.e("VolleyError TAG", "onFailure: ", error);
        try {
            // The raw bytes are decoded with the platform default charset before being parsed.
            JSONObject response = new JSONObject(new String(error.networkResponse.data));
            Log.e("COMMUNITY_APP", "errorManager: " + response.toString());
            Toast.makeText(this, response.optString("message"), Toast.LENGTH_SHORT).show();

            // When the body has no "modelState", errorJson is null and the next line throws.
            // Control then reaches the catch after the message toast has already been shown.
            JSONObject errorJson = response.optJSONObject("modelState");
            Log.e("COMMUNITY_APP", "errorManager: " + errorJson.toString());

            // The default of 9 sends a missing extra to the final branch, which maps only
            // "Contents".
            int contentType = getIntent().getIntExtra("contenttype", 9);

            if (contentType == 16) {
                showReviewErrors(errorJson);
            } else if (contentType == 10) {
                showSummaryErrors(errorJson);
            } else if (contentType == 11) {
                showMessageOnlyError(errorJson);
            } else if (contentType == 12) {
                // For type 12 the visible poll question decides the mapping: a topic with a poll
                // also maps Question errors, and a plain topic maps only Message and Subject.
                if (questionInput != null && questionInput.getVisibility() == View.VISIBLE) {
                    showMessageErrors(errorJson);
                } else {
                    showMessageSubjectErrors(errorJson);
                }
            } else {
                // Every other type, including the comment types and 13, 14 and 15, maps only the
                // "Contents" key onto the comment layout.
                showFieldErrors(getModelStateError("Contents", errorJson), null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("COMMUNITY_APP", "errorManager: ", e);
            Toast.makeText(this, "Something Went Wrong...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null argument leaves that layout alone, so an older error on it stays until
     * clearFieldErrors runs at the start of the next submitForm.
     */
    private void showFieldErrors(String commentError, String titleError, String questionError) {
        if (commentError != null) {
            commentLayout.setError(commentError);
        }
        if (titleError != null) {
            titleLayout.setError(titleError);
        }
        if (questionError != null) {
            // The question layout is looked up again on each call instead of being cached, because
            // only setupPollView makes it relevant.
            TextInputLayout questionLayout = findViewById(R.id.questionlayout);
            questionLayout.setError(questionError);
        }
    }

    /**
     * Lowercase keys, matching the lowercase "summary", "subject" and "question" that submitPoll
     * sends.
     */
    private void showSummaryErrors(JSONObject errorJson) {
        showFieldErrors(
                getModelStateError("summary", errorJson),
                getModelStateError("subject", errorJson),
                getModelStateError("question", errorJson)
        );
    }

    /**
     * Matches the capitalised Message, Subject and Question keys that submitTopic sends for a
     * topic with a poll.
     */
    private void showMessageErrors(JSONObject errorJson) {
        showFieldErrors(
                getModelStateError("Message", errorJson),
                getModelStateError("Subject", errorJson),
                getModelStateError("Question", errorJson)
        );
    }

    /**
     * Type 11 replies send only a Message field, so only the comment layout can get an error.
     */
    private void showMessageOnlyError(JSONObject errorJson) {
        showFieldErrors(
                getModelStateError("Message", errorJson),
                null,
                null
        );
    }

    /**
     * The review body's errors go under the comment field and the summary's under the title field;
     * the rating has no layout to show an error on.
     */
    private void showReviewErrors(JSONObject errorJson) {
        showFieldErrors(
                getModelStateError("Review", errorJson),
                getModelStateError("Subject", errorJson),
                null
        );
    }

    /**
     * Turns pollChoices into [{"Choice": text}, ...] in list order and drops entries of length 0
     * or 1. For example, ["Yes", "", "A", "No"] gives [{"Choice":"Yes"},{"Choice":"No"}].
     */
    private JSONArray buildPollChoicesJson() {
        JSONArray pollChoicesArray = new JSONArray();
        for (int i = 0; i < pollChoices.size(); i++) {
            // skip empty or single-character choices
            if (pollChoices.get(i).length() > 1) {
                JSONObject poll = new JSONObject();
                try {
                    poll.put("Choice", pollChoices.get(i));
                    pollChoicesArray.put(poll);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return pollChoicesArray;
    }

    /**
     * The action bar can be absent depending on the theme, so the title is set only when there is
     * one.
     */
    private void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }


    /**
     * Used for a type 12 topic without a poll, matching the Message and Subject keys submitTopic
     * sends.
     */
    private void showMessageSubjectErrors(JSONObject errorJson) {
        showFieldErrors(
                getModelStateError("Message", errorJson),
                getModelStateError("Subject", errorJson),
                null
        );
    }


    /**
     * Appends the saved signature only when the action is 4 (the default when the extra is absent)
     * and the "signature_mode" preference is on. Edits with action 5 therefore never get a second
     * signature. For example, "Hi" with signature "Thanks" becomes "Hi\n---\nThanks"; a missing
     * signature value adds an empty line after the separator.
     */
    private String appendSignature(String message) {
        if (getIntent().getIntExtra("action", 4) == 4) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            if (preferences.getBoolean("signature_mode", false)) {
                return message + "\n---\n" + PreferenceManager.getDefaultSharedPreferences(this).getString("signature_value", "");
            }
        }
        return message;
    }

    /**
     * Resets all three layouts so that only errors from the new attempt stay on screen. The
     * question layout is cleared even when it is hidden.
     */
    private void clearFieldErrors() {
        commentLayout.setError(null);
        titleLayout.setError(null);
        TextInputLayout questionLayout = findViewById(R.id.questionlayout);
        questionLayout.setError(null);
    }

    /**
     * Sends requestJson to the current endpoint through NetworkTask and blocks the screen with the
     * progress dialog while it runs. On success the activity returns RESULT_OK to its caller and
     * closes. On error the dialog is dismissed first, so the form stays editable while
     * handleErrorResponse shows the messages.
     */
    private void submitRequest(JSONObject requestJson) {
        // The whole request body, including the user's text, is written to the log at error level.
        Log.e("COMMUNITY_APP", "Object submit: " + requestJson.toString());
        progressDialog.show();
        // The application context is passed here, while saveDraft and the tag lookup pass the
        // activity.
        new NetworkTask(getApplicationContext(),
                endpoint,
                requestJson,
                new NetworkTask.ResponseListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        progressDialog.dismiss();
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        progressDialog.dismiss();
                        handleErrorResponse(error);
                    }
                }).execute();
    }

    /**
     * Steps in only when the main body field has text; text in the title alone does not stop a
     * plain back press. Type 12 screens offer to save a draft or discard, and every other type
     * asks to confirm the discard.
     */
    @Override
    public void onBackPressed() {
        if (commentInput.getText().length() > 0) {
            if (getIntent().getIntExtra("contenttype", 9) == 12) {
                draftDialog = new MaterialAlertDialogBuilder(this)
                        .setTitle("Save Draft !!!")
                        .setMessage("Save as draft to work later")
                        .setNegativeButton("Discard", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setPositiveButton("Save", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Save only posts the draft; the activity is not finished, so
                                    // the user stays on the form afterwards.
                                    saveDraft();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(Comment_Add.this, "Problem Parsing Data to Save draft", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).show();
            } else {
                draftDialog = new MaterialAlertDialogBuilder(this)
                        .setTitle("Discard ???")
                        .setMessage("Are you sure you want to discard")
                        .setPositiveButton("Discard", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel closes just the dialog and keeps the user's text in the
                                // form.
                                dialog.dismiss();
                            }
                        }).show();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sets up the form in a fixed order: session checks, layout, user header, then a switch on
     * contenttype with nested switches on action that choose endpoint, title, hints and prefilled
     * text. After that come the layout visibility sync, the progress dialog and the submit button.
     * The finish() calls in this method do not return, so the remaining setup still runs before
     * the activity closes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Without an access token the user is sent to the login screen and this activity is
        // closed.
        if (!SessionPrefs.hasAccessToken(this)) {
            startActivity(new Intent(this, Login.class));
            finish();
        }

        if (!SessionPrefs.checkProfileStatus(this)) {
            finish();
        }

        setContentView(R.layout.activity_comment_add);

        // The profile image is loaded only when a URL is stored; otherwise the layout's own image
        // stays.
        if (!SessionPrefs.getProfileImage(this).isEmpty()) {
            RequestCreator creator = Picasso.get().load(SessionPrefs.getProfileImage(this));
            creator.error(R.drawable.placeholder_sqr);
            creator.into((ImageView) findViewById(R.id.user_image));
        }

        ((TextView) findViewById(R.id.user_name)).setText(SessionPrefs.getUserName(this));

        commentInput = findViewById(R.id.comment);
        commentLayout = findViewById(R.id.commentlayout);
        titleInput = findViewById(R.id.title);
        titleLayout = findViewById(R.id.titlelayout);
        setupToolbarTitle("");
        // Name of the intent extra that holds the text to prefill when editing. Only the edit-post
        // branch switches it to "post".
        String contentKey = "content";

        // The default of -1 matches no case, so a launch without "contenttype" reaches the default
        // branch and finishes.
        switch (getIntent().getIntExtra("contenttype", -1)) {
            case 1:
            case 2:
            case 8:
            case 9:
            case 41:
                // Action 4 creates and action 5 edits. Any other action value leaves endpoint null
                // and keeps the default hints.
                switch (getIntent().getIntExtra("action", 4)) {
                    case 4:
                        setActionBarTitle("Comment");
                        endpoint = "comments/create";
                        commentLayout.setHint("Write your comment here...");
                        break;
                    case 5:
                        setActionBarTitle("Edit Comment");
                        endpoint = "comments/update";
                        // The edit branches prefill the body from the "content" extra so the user
                        // changes the existing text.
                        commentInput.setText(getIntent().getStringExtra(contentKey));
                        break;
                    default:
                        break;
                }
                break;
            case 13:
                setActionBarTitle("Slambook");
                endpoint = "users/slambook/create";
                commentLayout.setHint("Write in the slambook here...");
                break;
            case 15:
                switch (getIntent().getIntExtra("action", 4)) {
                    case 4:
                        setActionBarTitle("Testimonial");
                        endpoint = "users/testimonial/create";
                        commentLayout.setHint("Write your testimonial here...");
                        break;
                    case 5:
                        setActionBarTitle("Edit Testimonial");
                        endpoint = "users/testimonial/update";
                        commentInput.setText(getIntent().getStringExtra(contentKey));
                        break;
                    default:
                        break;
                }
                break;
            case 14:
                switch (getIntent().getIntExtra("action", 4)) {
                    case 4:
                        setActionBarTitle("Scrapbook");
                        endpoint = "users/scrapbook/create";
                        commentLayout.setHint("Write your scrap here...");
                        break;
                    case 3:
                        setActionBarTitle("Scrapbook Reply");
                        endpoint = "users/scrapbook/reply";
                        commentLayout.setHint("Write your reply here...");
                        break;
                    case 5:
                        setActionBarTitle("Edit Scrap");
                        endpoint = "users/scrapbook/update";
                        commentInput.setText(getIntent().getStringExtra(contentKey));
                        break;
                    default:
                        break;
                }
                break;
            case 10:
                setActionBarTitle("Edit Forum Title");
                // The forum id is built into the path; a missing "id" gives "forums/update/0".
                endpoint = "forums/update/" + getIntent().getIntExtra("id", 0);
                commentInput.setText(getIntent().getStringExtra(contentKey));
                break;
            case 16:
                // The review screen shows the summary field and the rating bar, and the body
                // becomes optional, which submitReview does not check.
                titleInput.setVisibility(View.VISIBLE);
                titleLayout.setHint("Write Review Summery...");
                commentLayout.setHint("Write review here (Optional)");
                ratingBar = findViewById(R.id.rate);
                ratingBar.setVisibility(View.VISIBLE);
                switch (getIntent().getIntExtra("action", 4)) {
                    case 4:
                        setActionBarTitle("Review");
                        endpoint = "review/post";
                        break;
                    case 5:
                        setActionBarTitle("Edit Review");
                        // For example, id 37 gives "review/37/edit". The rating prefill below
                        // defaults to 0, which submitReview rejects until the user sets a rating.
                        endpoint = "review/" + getIntent().getIntExtra("id", 0) + "/edit";
                        titleInput.setText(getIntent().getStringExtra("title"));
                        commentInput.setText(getIntent().getStringExtra("review"));
                        ratingBar.setRating(getIntent().getFloatExtra("rate", 0));
                        break;
                    default:
                        break;
                }
                break;
            case 11:
                switch (getIntent().getIntExtra("action", 4)) {
                    case 3:
                    case 4:
                    	// quoting a post uses the absolute reply URL with the quote flag
                    	if(getIntent().getIntExtra("qid",0)>0)
			                endpoint =   new Uri.Builder()
					                .scheme("https")
					                .authority(ApiHost.getHost())
					                .path("/v1/topic/reply")
					                .appendQueryParameter("IsQuote", "true")
					                .build().toString();
                    	else
                            endpoint = "topic/reply";
                        setActionBarTitle("Reply");
                        commentLayout.setHint("Write your reply Here...");
                        break;
                    case 5:
                        setActionBarTitle("Edit Post");
                        endpoint = "posts/update/" + getIntent().getIntExtra("id", 0);
                        // Edited posts come with their text under the "post" extra rather than
                        // "content".
                        contentKey = "post";
                        commentInput.setText(getIntent().getStringExtra(contentKey));
                        break;
                    default:
                        break;
                }
                break;
            case 12:
                // Tag input is set up before the action switch, so both new and edited topics get
                // the chip area.
                setupTagInput();
                switch (getIntent().getIntExtra("action", 4)) {
                    case 4:
                        endpoint = "topic/create";
                        setActionBarTitle("Create Topic");
                        titleInput.setVisibility(View.VISIBLE);
                        titleLayout.setHint("Topic Title");
                        commentLayout.setHint("Write Your Post Here...");
                        // Makes the menu be prepared again so onPrepareOptionsMenu can show the
                        // poll item for this new topic.
                        invalidateOptionsMenu();
                        break;
                    case 5:
                        endpoint = "topics/update/" + getIntent().getIntExtra("id", 0);
                        setActionBarTitle("Edit Topic");
                        titleInput.setText(getIntent().getStringExtra(contentKey));
                        titleInput.setVisibility(View.VISIBLE);
                        // Editing a topic hides the body field, so submitTopic's edit branch sends
                        // title, tags and moderator fields but no Message.
                        commentInput.setVisibility(View.GONE);
                        // Moderator options appear only when "isMod" is true; their checkbox and
                        // spinner values are read back in submitTopic.
                        if (getIntent().getBooleanExtra("isMod", false)) {
                            TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.root_layout));
                            findViewById(R.id.modoption).setVisibility(View.VISIBLE);
                            Spinner spinner = findViewById(R.id.spinner);
                            List<String> categories = new ArrayList<String>();
                            categories.add("Normal Topic");
                            categories.add("Sticky Topic");
                            categories.add("Forum Announcement");
                            categories.add("Global Announcement");
                            // Spinner positions 0 to 3 follow this list, and submitTopic sends the
                            // selected position as "priority". For example, a "priority" extra of
                            // 1 preselects "Sticky Topic".
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner.setAdapter(dataAdapter);
                            spinner.setSelection(getIntent().getIntExtra("priority", 0));
                            ((CheckBox) findViewById(R.id.checkBoxOne)).setChecked(getIntent().getBooleanExtra("hasMatureContent", false));
                            ((CheckBox) findViewById(R.id.checkboxTwo)).setChecked(getIntent().getBooleanExtra("isLocked", false));
                        }

                        break;
                    default:
                        break;
                }
                break;
            default:
                // Unknown types close the screen, but the rest of onCreate still runs against the
                // loaded layout.
                finish();
        }
        // A text field's layout shows only with its field: a shown layout around a gone field lays out again on every frame.
        titleLayout.setVisibility(titleInput.getVisibility());
        commentLayout.setVisibility(commentInput.getVisibility());

        // Created after the switch but before the button listener, so it exists before any submit
        // path can call show().
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        // Neither the back key nor an outside tap can close it, so the user waits for the
        // request's callback.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        FloatingActionButton fab = findViewById(R.id.fab);
        // The button is looked up with a null check, so submitting works only when the layout
        // includes it.
        if (fab != null) {
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Type 16 goes through submitReview, which validates rating and title before
                    // building the request. Every other type goes through submitForm.
                    if (getIntent().getIntExtra("contenttype", 9) == 16
                    ) {
                        submitReview();
                    } else {
                        submitForm();
                    }
                }
            });
        }

    }

    /**
     * Shown for the image menu item instead of inserting an image.
     */
    private void showFeatureUnavailable() {
        Toast.makeText(this, "This feature is from the future, So wait for the future Updates.", Toast.LENGTH_LONG).show();
    }

    /**
     * Uses the framework FingerprintManager, which exists from Android 6.0 on; on older versions
     * nothing happens and no topic is sent. A null cipher from BiometricAuthHelper also returns
     * without submitting, and only a confirmed fingerprint reaches submitTopic.
     */
    private void initFingerprintAuth() {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FingerprintManager fingerprintManager =
                        (FingerprintManager) this.getSystemService(Context.FINGERPRINT_SERVICE);
                Cipher cipher = BiometricAuthHelper.getCipher();
                if (cipher == null) return;
                FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);
                BiometricAuthHelper authHelper = new BiometricAuthHelper(this, new BiometricAuthHelper.AuthCallback() {
                    @Override
                    public void onSuccess() {
                        submitTopic();
                    }
                });

                authHelper.startAuthentication(this, fingerprintManager, cryptoObject);

            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("COMMUNITY_APP", "initAuthUI: ", e);
            Toast.makeText(this, "Auth INIT Fail", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the draft from the "id" extra as ForumId, the title and the body, with ContentTags
     * fixed at 1. The selected tags and poll choices are not included. Errors from put are thrown
     * to the back-press handler, which shows a toast.
     */
    private void saveDraft() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("ForumId", getIntent().getIntExtra("id", 0));
        json.put("Subject", titleInput.getText().toString());
        json.put("Message", commentInput.getText().toString());
        json.put("ContentTags", 1);
        // Both outcomes only dismiss the dialog, so the user gets no message about whether the
        // draft was saved.
        new NetworkTask(this, "topic/savedraft", json, new NetworkTask.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                draftDialog.dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                draftDialog.dismiss();
            }
        }).execute();

    }

    /**
     * Prefills the link title with the selected text of the body. With no selection, start equals
     * end and the title starts empty.
     */
    private void showInsertLinkDialog() {
        View layoutView = getLayoutInflater().inflate(R.layout.view_link, null);
        EditText linkInputLink = layoutView.findViewById(R.id.ET_link);
        EditText linkInputTitle = layoutView.findViewById(R.id.title);
        linkInputTitle.setText(commentInput
                .getText()
                .toString()
                .substring(commentInput.getSelectionStart(),
                        commentInput.getSelectionEnd()));
        new MaterialAlertDialogBuilder(this)
                .setView(layoutView)
                .setTitle("Insert Hyperlink Link")
                .setMessage("Tip: place your hyperlink here, if you want to add image via link please use the insert image option")
                .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String hyperlink;
                        // without a title the link itself is used as the visible text
                        if (linkInputTitle.getText().toString().isEmpty()) {
                            hyperlink = "<a href=\"" + linkInputLink.getText() + "\">" + linkInputLink.getText() + "</a>";
                        } else {
                            hyperlink = "<a href=\"" + linkInputLink.getText() + "\">" + linkInputTitle.getText() + "</a>";
                        }
                        // With a selection, the body goes through HTML and every occurrence of the
                        // title text is replaced with the anchor. For example, selecting "docs" in
                        // "see docs" turns "docs" into <a href="L">docs</a>. With no selection,
                        // the anchor is appended after the body's HTML.
                        if (commentInput.getSelectionEnd() - commentInput.getSelectionStart() > 0) {
                            // Html.toHtml and Html.fromHtml carry existing formatting and earlier
                            // links across as markup, so the body keeps them after setText.
                            String commentText = Html.toHtml(commentInput.getText());
                            commentText = commentText.replace(linkInputTitle.getText(), hyperlink);
                            commentInput.setText(Html.fromHtml(commentText));
                        } else {
                            String commentHtml = Html.toHtml(commentInput.getText()) + hyperlink;
                            commentInput.setText(Html.fromHtml(commentHtml));
                        }
                    }

                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }


    /**
     * Used by submitForm for types outside the comment, reply and topic groups when the poll
     * question is visible. The same body text is sent as both "summary" and "subject", along with
     * the "id" extra.
     */
    private void submitPoll() {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("summary", commentInput.getText().toString());
            jsonRequest.put("id", getIntent().getIntExtra("id", 0));
            jsonRequest.put("subject", commentInput.getText().toString());

            // Question and choices are added only once setupPollView has shown the question field.
            if (questionInput != null && questionInput.getVisibility() == View.VISIBLE) {
                jsonRequest.put("question", questionInput.getText().toString());
                jsonRequest.put("PollChoices", buildPollChoicesJson());
            }

            submitRequest(jsonRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong... Please try again later", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a type 11 reply or post edit: the body with any signature goes in Message and the
     * "id" extra in TopicId. ThreadId carries "qid" (0 when absent) and is added only when "id" is
     * positive.
     */
    private void submitPost() {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("Message", appendSignature(commentInput.getText().toString()));
            jsonRequest.put("TopicId", getIntent().getIntExtra("id", 0));
            if(getIntent().getIntExtra("id", 0)>0)
            	jsonRequest.put("ThreadId",getIntent().getIntExtra("qid", 0));
            submitRequest(jsonRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Shows the progress dialog itself because initFingerprintAuth's callback calls this method
     * directly, without going through submitForm.
     */
    private void submitTopic() {
        progressDialog.show();
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("Subject", titleInput.getText());

            // Joins the selected tag ids with commas in selection order; ids "3" and "8" give
            // "3,8", and no tags give "".
            String tagsString = "";
            for (int i = 0; i < selectedTags.size(); i++) {
                if (i > 0) tagsString += ",";
                tagsString += selectedTags.get(i).getId();

            }
            jsonRequest.put("ContentTags", tagsString);

            jsonRequest.put("ForumId", getIntent().getIntExtra("id", 0));

            // Editing with action 5 sends the moderator controls and replaces ForumId with the
            // "forumid" extra. A new topic sends the body and any poll instead.
            if (getIntent().getIntExtra("action", 4) == 5) {
                jsonRequest.put("locked", ((CheckBox) findViewById(R.id.checkboxTwo)).isChecked());
                jsonRequest.put("hasMatureContent", ((CheckBox) findViewById(R.id.checkBoxOne)).isChecked());
                jsonRequest.put("priority", ((Spinner) findViewById(R.id.spinner)).getSelectedItemPosition());
                // the topic's forum comes in "forumid"; "id" is the topic here
                jsonRequest.put("ForumId", getIntent().getIntExtra("forumid", 0));
            } else {
                jsonRequest.put("Message", appendSignature(commentInput.getText().toString()));
                // a poll set up from the menu goes with the topic
                if (questionInput != null && questionInput.getVisibility() == View.VISIBLE) {
                    jsonRequest.put("Question", questionInput.getText().toString());
                    jsonRequest.put("PollChoices", buildPollChoicesJson());
                }
            }

            submitRequest(jsonRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Removes the choice at index, or appends an empty choice (the index is then ignored), and
     * sends the matching adapter notification. The add button stays visible while there are fewer
     * than 5 choices and hides at 5.
     */
    public void changePollChoiceCount(int index, Boolean remove) {
        if (remove) {
            pollChoices.remove(index);
            pollAdapter.notifyItemRemoved(index);
        } else {
            pollChoices.add("");
            pollAdapter.notifyItemInserted(pollChoices.size() - 1);
        }
        addOptionButton.setVisibility(pollChoices.size() < 5 ? View.VISIBLE : View.GONE);
    }

    /**
     * Writes edited text into the shared list without notifying the adapter, so
     * buildPollChoicesJson reads the latest text at submit time.
     */
    public void setPollChoice(String text, int index) {
        pollChoices.set(index, text);
    }

    /**
     * Checks the input first: the rating must be above 0 and the summary must be longer than 5
     * characters. For example, "Great" (5) is rejected and "Great!" (6) passes. A failed check
     * returns before the progress dialog is shown.
     */
    public void submitReview() {
        if (ratingBar.getVisibility() == View.VISIBLE) {
            if (ratingBar.getRating() <= 0) {
                Toast.makeText(this, "Please Rate between 0-5", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if (titleInput.getVisibility() == View.VISIBLE) {
            if (titleInput.getText().length() == 0) {
                titleLayout.setError("Please write Something");
                return;
            } else if (titleInput.getText().length() <= 5) {
                titleLayout.setError("This Cannot be Less then 5 characters");
                return;
            }
        }

        progressDialog.show();
        JSONObject jsonRequest = new JSONObject();
        try {

            // A new review is keyed by TitleId from "id". An edit sends "id" as ReviewId, with
            // TitleId from "titleid" and UserId from "userid".
            if (getIntent().getIntExtra("action", 4) == 4) {
                jsonRequest.put("TitleId", getIntent().getIntExtra("id", 0));
                jsonRequest.put("Rating", ratingBar.getRating());
                jsonRequest.put("Subject", titleInput.getText());
                jsonRequest.put("Review", commentInput.getText().toString());
            } else {
                jsonRequest.put("ReviewId", getIntent().getIntExtra("id", 0));
                jsonRequest.put("TitleId", getIntent().getIntExtra("titleid", 0));
                jsonRequest.put("Rating", ratingBar.getRating());
                jsonRequest.put("Subject", titleInput.getText());
                jsonRequest.put("Review", commentInput.getText().toString());
                jsonRequest.put("UserId", getIntent().getIntExtra("userid", 0));
            }

            submitRequest(jsonRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong... Please try again later", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears old field errors and then dispatches on content type: comments are built inline, type
     * 11 goes to submitPost, and type 12 goes to submitTopic, with a fingerprint check when
     * enabled. Remaining types send a poll or a plain message.
     */
    public void submitForm() {
        clearFieldErrors();
        int contentType = getIntent().getIntExtra("contenttype", 9);

        // Types 1, 2, 8, 9 and 41 share this path. With action 4 it sends the target id and content type;
        // with action 5 it sends the comment id.
        if (contentType == 1 ||
                contentType == 2 ||
                contentType == 9 ||
                contentType == 8 || contentType == 41) {
            progressDialog.show();
            JSONObject jsonRequest = new JSONObject();
            try {
                jsonRequest.put("Contents", commentInput.getText().toString());

                switch (getIntent().getIntExtra("action", 4)) {
                    case 4:
                        // ContentTypeValue is the id of the item being commented on, and
                        // ContentTypeId repeats the content type taken from the same intent.
                        jsonRequest.put("ContentTypeValue", getIntent().getIntExtra("id", 9));
                        jsonRequest.put("ContentTypeId", getIntent().getIntExtra("contenttype", 0));
                        break;
                    case 5:
                        jsonRequest.put("CommentId", getIntent().getIntExtra("id", 9));
                        break;
                    default:
                        break;
                }

                submitRequest(jsonRequest);
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, "Something went wrong... Please try again later", Toast.LENGTH_SHORT).show();
            }
        } else if (contentType == 11) {
            submitPost();
        } else if (contentType == 12) {
            // topics need fingerprint confirmation when it is enabled
            if (BiometricAuthHelper.isFingerprintEnabled(this)) {
                initFingerprintAuth();
            } else {
                submitTopic();
            }
        } else if (findViewById(R.id.question).getVisibility() == View.VISIBLE) {
            submitPoll();
        } else {
            // The fallback sends the body as "message" together with the "id" extra; unlike the
            // comment path it does not show the progress dialog before submitRequest.
            JSONObject jsonRequest = new JSONObject();
            try {
                jsonRequest.put("message", commentInput.getText().toString());
                jsonRequest.put("id", getIntent().getIntExtra("id", 0));
                submitRequest(jsonRequest);
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, "Something went wrong... Please try again later", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns false for every item, including the ones handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.image:
                showFeatureUnavailable();
                break;
            case R.id.link:
                showInsertLinkDialog();
                break;
            case R.id.poll:
                TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.root_layout));
                // The poll is set up only while the question is hidden, so a second tap does not
                // run setupPollView again or rewrite endpoint twice.
                if (findViewById(R.id.question).getVisibility() == View.GONE) {
                    setupPollView();
                }
                break;
        }

        return false;
    }

    private void setupPollView() {
        // polls are posted to the absolute endpoint with the poll flag
        endpoint = new Uri.Builder()
                .scheme("https")
                .authority(ApiHost.getHost())
                .path("/v1/" + endpoint)
                .appendQueryParameter("isPoll", "true")
                .build().toString();

        questionInput = findViewById(R.id.question);
        questionInput.setVisibility(View.VISIBLE);
        findViewById(R.id.questionlayout).setVisibility(View.VISIBLE);
        addOptionButton = findViewById(R.id.add_new);
        addOptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePollChoiceCount(pollChoices.size(), false);
            }
        });
        pollRecyclerView = findViewById(R.id.recyclerView);
        pollRecyclerView.setVisibility(View.VISIBLE);

        pollAdapter = new ChoicesAdapter(this, pollChoices);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        pollRecyclerView.setLayoutManager(layoutManager);
        pollRecyclerView.setAdapter(pollAdapter);

        // Two empty choices plus the one added by changePollChoiceCount give three rows to start,
        // which also sets the add button's visibility.
        pollChoices.add("");
        pollChoices.add("");

        changePollChoiceCount(pollChoices.size(), false);
        pollAdapter.notifyDataSetChanged();

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Inflates the menu resource each time the menu is prepared. Only a type 12 screen with
        // action 4 makes the poll item visible.
        getMenuInflater().inflate(R.menu.comment, menu);

        int contentType = getIntent().getIntExtra("contenttype", 9);

        // This read defaults "action" to 5, unlike the others in this class, so a missing extra
        // keeps the poll item hidden.
        if (contentType == 12 && getIntent().getIntExtra("action", 5) == 4)
            menu.findItem(R.id.poll).setVisible(true);

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Shows the tag area and wires an autocomplete field: typing fetches suggestions into
     * tagItems, and picking one adds a chip. An edited topic's existing tag and any "tag" extra
     * are registered at setup.
     */
    private void setupTagInput() {
        findViewById(R.id.tags).setVisibility(View.VISIBLE);

        final AutoCompleteTextView textView = findViewById(R.id.to);
        // The dropdown opens after two typed characters, the same length that starts the fetch
        // below.
        textView.setThreshold(2);

        tagChipGroup = findViewById(R.id.chipGroup);
        tagChipGroup.setSingleSelection(false);

        final List<SearchItem> tagItems = new ArrayList<>();

        final BuddyAutocompleteAdapter adapter = new BuddyAutocompleteAdapter(this, tagItems);
        textView.setAdapter(adapter);
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // fetch tag suggestions once the first two characters are typed
                if (s.length() != 2) return;

                String text = s.toString().trim();

                new NetworkTask(Comment_Add.this, "topic/tags/" + text, new NetworkTask.ResponseListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        JSONArray tagsJson = response.optJSONArray("tags");
                        for (int i = 0; i < tagsJson.length(); i++) {
                            JSONObject tagJson = tagsJson.optJSONObject(i);
                            // Each suggestion becomes a SearchItem with id, title and image URL;
                            // optString fills a missing field with "".
                            tagItems.add(new SearchItem(tagJson.optString("id"),
                                    tagJson.optString("title"),
                                    tagJson.optString("displayUrl")));
                        }
                        adapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onError(VolleyError error) {

                    }
                }).execute();


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Clears the typed text and the suggestion list, so the next two-letter prefix
                // starts a fresh list.
                textView.setText("");
                SearchItem searchItem = (SearchItem) adapter.getItem(position);
                tagChipGroup.addView(createTagChip(searchItem));
                tagItems.clear();
            }
        });

        // For an edited topic the current tag is only registered in selectedTags; no chip view is
        // added to the group for it.
        if (getIntent().getIntExtra("action", 4) == 5) {
            createTagChip(new SearchItem(getIntent().getStringExtra("tagid"), getIntent().getStringExtra("tagname"), getIntent().getStringExtra("tagimage")));
        }
        // a topic started from a title page carries that title as its tag
        if (getIntent().getStringExtra("tag") != null)
            tagChipGroup.addView(createTagChip(new SearchItem(getIntent().getStringExtra("tag"), String.valueOf(getIntent().getCharSequenceExtra("tagname")), "")));
    }

}
