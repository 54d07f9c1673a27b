/*
 * Screen for creating a forum topic from a subject and a message. Each field has a TextWatcher
 * that sets or clears an error on its TextInputLayout as the user types. The send menu item calls
 * submitTopic. That method checks for empty fields and for errors left by the watchers. It then
 * posts the forum id from the launching intent, the subject and the summary to "topics/create". On
 * success it opens Post_List for the returned topic id and closes this screen.
 */
package com.sylarix.android.forums;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import app.network.NetworkTask;

import com.android.volley.VolleyError;

import com.google.android.material.textfield.TextInputLayout;
import com.sylarix.android.BaseActivity;
import com.sylarix.android.R;
import com.sylarix.android.forums.post.Post_List;

import org.json.JSONException;
import org.json.JSONObject;

public class Forums_Add extends BaseActivity {

    EditText subjectInput, summaryInput;
    TextInputLayout subjectContainer, summaryContainer;

    /**
     * Filled from the inputs in submitTopic right before validation and sending.
     */
    String subject, summary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_forums_new);
        setupToolbarTitle("Add Topic");

        subjectInput =  findViewById( R.id.name );
        summaryInput =  findViewById( R.id.message );
        subjectContainer =  findViewById(R.id.topic_container);
        summaryContainer =  findViewById(R.id.message_container);


        subjectInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The next line always sets the error again, so only length matters. Text under 5
                // characters shows the message, e.g. "abcd"; 5 or more clears it, e.g. "abcde".
                if(editable.length()==0) {
                    subjectContainer.setError("Please Enter Topic Name");
                }
                subjectContainer.setError(editable.length()<5?"Topic Name Cannot be Empty or Less Then 5 words":null);
            }
        });

        summaryInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule for the message field: under 5 characters sets the error, and 5 or
                // more clears it.
                if(editable.length()==0) {
                    summaryContainer.setError("Please Enter Topic Name");
                }
                summaryContainer.setError(editable.length()<5?"Topic Name Cannot be Empty or Less Then 5 words":null);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The superclass result is ignored, and the method returns false for any item.
        super. onOptionsItemSelected(item);

        if(item.getItemId() == R.id.send){

            submitTopic();
        }
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.comment, menu);
        // The send item is enabled here each time the menu is prepared, so it is always tappable.
        menu.findItem(R.id.send).setEnabled(true);
        return super.onPrepareOptionsMenu(menu);
    }


    public void submitTopic() {

        subject = subjectInput.getText().toString();
        summary = summaryInput.getText().toString();

        // Empty fields are caught here even if their watchers never fired. The next branch blocks
        // text of 1 to 4 characters whose watcher left an error.
        if (subject.isEmpty() || summary.isEmpty()) {
            if (subject.isEmpty()) subjectContainer.setError( "PLease Enter Topic Name" );
            if (summary.isEmpty()) summaryContainer.setError( "PLease Enter Topic Message" );
            Toast.makeText( this, "Please Resolve All Errors", Toast.LENGTH_SHORT ).show();
        } else if(subjectContainer.getError()!=null || summaryContainer.getError()!=null) {
            Toast.makeText( this, "Please Resolve All Errors", Toast.LENGTH_SHORT ).show();
        } else {

            JSONObject map = new JSONObject();

            try {
                // The forum id comes from the launching intent, with 0 if no "id" extra was given.
                map.put("id", getIntent().getIntExtra("id", 0));
                map.put("subject", subject);
                map.put("summary", summary);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("SampleApp/android", "onClick: ", e);
            }
            Log.e("SampleApp/android", "submit: " + map );

            // The application context is used for the request.
            new NetworkTask(getApplicationContext(),"topics/create", map, new NetworkTask.ResponseListener() {
                @Override
                public void onSuccess(JSONObject data) {
                    Intent intent = new Intent(Forums_Add.this, Post_List.class);
                    // optInt gives 0 if "topic_ID" is missing.
                    intent.putExtra("id", data.optInt( "topic_ID"));
                    startActivity(intent);
                    // Finishing means Back from the new topic does not return to this form.
                    finish();
                }
                // Does nothing, so a failed request leaves the form as it was with no message.
                @Override
                public void onError(VolleyError error) {
                }
            }).execute();
        }
    }
}
