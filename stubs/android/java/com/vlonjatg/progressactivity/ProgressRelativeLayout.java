// Stand-in for the progress-activity library (com.vlonjatg.progressactivity), which is not served here:
// a RelativeLayout whose own children are the content, with loading, empty and error states.
package com.vlonjatg.progressactivity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

public class ProgressRelativeLayout extends RelativeLayout {

    private final ProgressStates states = new ProgressStates(this);

    public ProgressRelativeLayout(Context context) {
        super(context);
    }

    /**
     * Only RelativeLayout reads these attributes; the library's own state-styling attributes are
     * ignored here.
     */
    public ProgressRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showContent() {
        states.showContent();
    }

    public void showLoading() {
        states.showLoading();
    }

    public void showEmpty(int icon, String title, String description) {
        showEmpty(ContextCompat.getDrawable(getContext(), icon), title, description);
    }

    public void showEmpty(Drawable icon, String title, String description) {
        states.showMessage(ProgressStates.EMPTY, icon, title, description, null, null);
    }

    public void showError(int icon, String title, String description, String buttonText, View.OnClickListener buttonClickListener) {
        showError(ContextCompat.getDrawable(getContext(), icon), title, description, buttonText, buttonClickListener);
    }

    public void showError(Drawable icon, String title, String description, String buttonText, View.OnClickListener buttonClickListener) {
        states.showMessage(ProgressStates.ERROR, icon, title, description, buttonText, buttonClickListener);
    }

    public boolean isContent() {
        return ProgressStates.CONTENT.equals(states.getState());
    }

    public boolean isLoading() {
        return ProgressStates.LOADING.equals(states.getState());
    }
}
