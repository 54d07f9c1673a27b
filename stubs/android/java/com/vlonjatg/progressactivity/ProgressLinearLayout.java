// Stand-in for the progress-activity library (com.vlonjatg.progressactivity), which is not served here:
// a LinearLayout whose own children are the content, with loading, empty and error states.
package com.vlonjatg.progressactivity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ProgressLinearLayout extends LinearLayout {

    private final ProgressStates states = new ProgressStates(this);

    public ProgressLinearLayout(Context context) {
        super(context);
    }

    /**
     * Only LinearLayout reads these attributes; the library's own state-styling attributes are
     * ignored here.
     */
    public ProgressLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showContent() {
        states.showContent();
    }

    public void showLoading() {
        states.showLoading();
    }

    public void showEmpty(Drawable icon, String title, String description) {
        states.showMessage(ProgressStates.EMPTY, icon, title, description, null, null);
    }

    public void showError(Drawable icon, String title, String description, String buttonText, View.OnClickListener buttonClickListener) {
        states.showMessage(ProgressStates.ERROR, icon, title, description, buttonText, buttonClickListener);
    }
}
