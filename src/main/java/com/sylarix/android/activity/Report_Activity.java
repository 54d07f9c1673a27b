package com.sylarix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.VolleyError;

import app.network.NetworkTask;
import app.network.SessionPrefs;

import com.sylarix.android.BaseActivity;
import com.sylarix.android.R;
import com.sylarix.android.utils.Login;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports one piece of content, given as "contentId" and "contentType" (the app's content codes).
 * POST report/post {ContentTypeValue, ContentTypeId, Reason, Details}; the server's "message" is
 * shown and the screen closes.
 */
public class Report_Activity extends BaseActivity {

    private void submitReport() {
        JSONObject report = new JSONObject();
        try {
            report.put("ContentTypeValue", getIntent().getIntExtra("contentId", 0));
            report.put("ContentTypeId", getIntent().getIntExtra("contentType", 0));
            report.put("Reason", ((Spinner) findViewById(R.id.spinner)).getSelectedItem().toString());
            report.put("Details", ((EditText) findViewById(R.id.comment)).getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        new NetworkTask(getApplicationContext(), "report/post", report, new NetworkTask.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                Toast.makeText(Report_Activity.this, response.optString("message", "Reported"), Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onError(VolleyError error) {
                Toast.makeText(Report_Activity.this, "Problem sending the report", Toast.LENGTH_SHORT).show();
            }
        }).execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!SessionPrefs.hasAccessToken(this)) {
            startActivity(new Intent(this, Login.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_report);
        setupToolbarTitle(getString(R.string.report));
        findViewById(R.id.submit).setOnClickListener(v -> submitReport());
    }
}
