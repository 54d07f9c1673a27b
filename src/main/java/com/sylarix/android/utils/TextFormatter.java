package com.sylarix.android.utils;

import android.content.Context;
import android.text.Spanned;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.sylarix.android.ui.HtmlImageGetter;
import com.sylarix.android.ui.NoOpTagHandler;

/**
 * Turns server text (HTML) into styled text for a TextView. Images load into the given TextView
 * through HtmlImageGetter; unknown tags are dropped by NoOpTagHandler.
 */
public class TextFormatter {

    public static Spanned formatHtml(Context context, String html, TextView textView) {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY,
                new HtmlImageGetter(context, textView), new NoOpTagHandler());
    }

    public static Spanned format(Context context, String text, TextView textView) {
        return formatHtml(context, text, textView);
    }

    public static Spanned formatText(Context context, String text, TextView textView) {
        return formatHtml(context, text, textView);
    }

    // Without a TextView there is nowhere to show images, so they are left out.
    public static Spanned formatText(Context context, String text) {
        return HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    // The "Gender" value of a profile: 1 is male, 2 is female, anything else is not given.
    public static String formatGender(Context context, int gender) {
        return gender == 1 ? "Male" : gender == 2 ? "Female" : "NA";
    }

    // Joins detail parts with a bullet, skipping empty ones: ("2h", "Drama") gives "2h • Drama".
    public static String appendPart(String text, String part) {
        if (part == null || part.isEmpty())
            return text;
        return text.isEmpty() ? part : text + " \u2022 " + part;
    }
}
