/*
 * Keeps one screen's item list, an index and a label in an AndroidX ViewModel so they survive
 * configuration changes. getItems returns the stored list itself, so callers that change it change
 * what getItem and the add methods see.
 */
package com.sylarix.android.viewmodel;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

public class ItemViewModel extends ViewModel {
    private String label = null;
    private int index = 0;
    private List items = new ArrayList();

    /**
     * position must be in 0..size-1, or List.get throws IndexOutOfBoundsException; on a new, empty
     * list every position throws.
     */
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * position may be 0..size; elements at or after it shift up by one, and position equal to size
     * appends.
     */
    public void addItemAt(int position, Object item) {
        items.add(position, item);
    }

    public void addItem(Object item) {
        items.add(item);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List getItems() {
        return items;
    }

    public String getLabel() {
        // Empty and "null" labels count as missing
        if (label != null && (label.equals("") || label.equals("null"))) {
            // The field itself is overwritten, so after one read of an empty or "null" label the
            // stored value stays null.
            label = null;
        }

        return label;
    }

    public int getIndex() {
        return index;
    }
}
