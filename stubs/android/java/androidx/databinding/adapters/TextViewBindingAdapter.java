package androidx.databinding.adapters;

import android.widget.TextView;

/**
 * Stand-in for the data binding adapters library's TextView adapter, which is not served here.
 */
public class TextViewBindingAdapter {
    /** The text is set only when it differs, so an unchanged value keeps the cursor and spans. */
    public static void setText(TextView view, CharSequence text) {
        final CharSequence oldText = view.getText();
        if (text == oldText || (text == null && oldText.length() == 0)) {
            return;
        }
        if (text != null && oldText != null && text.toString().equals(oldText.toString())) {
            return;
        }
        view.setText(text);
    }
}
