// Stand-in for the progress-activity library (com.vlonjatg.progressactivity), which is not served here:
// the state views (loading, empty, error) shared by ProgressRelativeLayout and ProgressLinearLayout.
package com.vlonjatg.progressactivity;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

final class ProgressStates {

    static final String CONTENT = "type_content";
    static final String LOADING = "type_loading";
    static final String EMPTY = "type_empty";
    static final String ERROR = "type_error";

    private final ViewGroup layout;
    /**
     * Each hidden child's earlier visibility, so showContent gives it back and an INVISIBLE child
     * stays INVISIBLE; the library instead sets its content views VISIBLE again.
     */
    private final Map<View, Integer> hiddenContent = new HashMap<>();
    private FrameLayout stateFrame;
    private ProgressBar progressBar;
    private LinearLayout messageView;
    private ImageView iconView;
    private TextView titleView;
    private TextView descriptionView;
    private Button button;
    private String state = CONTENT;

    ProgressStates(ViewGroup layout) {
        this.layout = layout;
    }

    String getState() {
        return state;
    }

    void showContent() {
        state = CONTENT;
        if (stateFrame != null)
            stateFrame.setVisibility(View.GONE);
        // A content view the app made visible meanwhile keeps that; the others get back their own.
        for (Map.Entry<View, Integer> entry : hiddenContent.entrySet())
            if (entry.getKey().getVisibility() == View.GONE)
                entry.getKey().setVisibility(entry.getValue());
        hiddenContent.clear();
    }

    void showLoading() {
        state = LOADING;
        hideContent();
        progressBar.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
    }

    void showMessage(String newState, Drawable icon, String title, String description,
                     String buttonText, View.OnClickListener listener) {
        state = newState;
        hideContent();
        progressBar.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        iconView.setImageDrawable(icon);
        iconView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
        titleView.setText(title);
        descriptionView.setText(description);
        button.setText(buttonText);
        button.setOnClickListener(listener);
        button.setVisibility(buttonText == null ? View.GONE : View.VISIBLE);
    }

    private void hideContent() {
        if (stateFrame == null)
            createStateViews();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child != stateFrame && !hiddenContent.containsKey(child)) {
                hiddenContent.put(child, child.getVisibility());
                child.setVisibility(View.GONE);
            }
        }
        stateFrame.setVisibility(View.VISIBLE);
        stateFrame.bringToFront();
    }

    /**
     * The state views are built in code here, not inflated from the library's layouts, so the
     * library's styling attributes have no effect on them.
     */
    private void createStateViews() {
        stateFrame = new FrameLayout(layout.getContext());
        progressBar = new ProgressBar(layout.getContext());
        stateFrame.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        messageView = new LinearLayout(layout.getContext());
        messageView.setOrientation(LinearLayout.VERTICAL);
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (16 * layout.getResources().getDisplayMetrics().density);
        messageView.setPadding(padding, padding, padding, padding);
        iconView = new ImageView(layout.getContext());
        titleView = new TextView(layout.getContext());
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        descriptionView = new TextView(layout.getContext());
        descriptionView.setGravity(Gravity.CENTER);
        button = new Button(layout.getContext());
        messageView.addView(iconView, new LinearLayout.LayoutParams(padding * 8, padding * 8));
        messageView.addView(titleView);
        messageView.addView(descriptionView);
        messageView.addView(button);
        stateFrame.addView(messageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        layout.addView(stateFrame, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
