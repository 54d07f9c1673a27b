/*
 * Receives the tags that Html does not handle itself and ignores them, so their text stays but
 * adds no formatting.
 */
package com.sylarix.android.ui;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

public class NoOpTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        //do nothing
    }
}
