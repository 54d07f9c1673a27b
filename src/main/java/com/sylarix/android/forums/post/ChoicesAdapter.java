/*
 * Edits the options of a poll being written, with one text field per option, and reports every
 * edit to the hosting Comment_Add, which owns the list and adds or removes rows. The first two
 * options are fixed, and later ones get a close icon that removes them. Typing a character into
 * the last row asks for a new empty row until there are ten.
 */
package com.sylarix.android.forums.post;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.android.R;
import com.sylarix.android.activity.Comment_Add;

import java.util.List;

public class ChoicesAdapter extends RecyclerView.Adapter<ChoicesAdapter.ChoiceViewHolder> {
    /**
     * The caller's list, read here but changed only through Comment_Add. The context must be a
     * Comment_Add, or the casts below throw ClassCastException.
     */
    private List<String> choices;
    private Context context;

    public ChoicesAdapter(Context context, List<String> choices) {
        this.context = context;
        this.choices = choices;
    }

    @Override
    public void onBindViewHolder(ChoiceViewHolder holder, final int position) {
        final String choice = choices.get(position);
        // Without this, setText would fire the old watcher, writing this text back through
        // setPollChoice and possibly requesting an extra row, and watchers would pile up on the
        // recycled field.
        holder.input.removeTextChangedListener(holder.watcher); // the watcher of this holder's previous bind
        holder.input.setText(choice);
        holder.input.setHint("Option "+(position+1));


        // Rows 0 and 1 clear both the icon and the touch listener, because a recycled field may
        // still carry them from a removable row.
        if (position < 2) {
            holder.input.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.input.setOnTouchListener(null);
        } else {
            holder.input.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close, 0);
            holder.input.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touch released over the trailing (right) drawable
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Index 2 of the compound drawables is the right-hand one. A release
                        // counts as a tap on it when its x lies within that drawable's width of
                        // the field's right edge. The row then asks to be removed at its current
                        // adapter position.
                        if (event.getRawX() >= (holder.input.getRight() - holder.input.getCompoundDrawables()[2].getBounds().width())) {
                            ((Comment_Add) ChoicesAdapter.this.context).changePollChoiceCount(holder.getAdapterPosition(), true);
                            return true;
                        }
                    }
                    return false;
                }
            });
        }

        holder.input.addTextChangedListener(holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // A count of 1 means one character was inserted. With 3 choices, typing in row 2
                // asks for a new row at index 3, and at 10 choices nothing is added.
                // getAdapterPosition is used because the bound position goes stale once rows
                // shift.
                if (count == 1 && choices.size() < 10 && holder.getAdapterPosition() == choices.size() - 1) {
                    ((Comment_Add) ChoicesAdapter.this.context).changePollChoiceCount(choices.size(), false);
                }
            }

            // Sends the field's full text to Comment_Add at the row's current position after every
            // change.
            @Override
            public void afterTextChanged(Editable editable) {
                ((Comment_Add) ChoicesAdapter.this.context).setPollChoice(editable.toString(), holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return choices.size();
    }

    public class ChoiceViewHolder extends RecyclerView.ViewHolder {
        EditText input;
        TextWatcher watcher;

        public ChoiceViewHolder(View view) {
            super(view);
            input = view.findViewById(R.id.title);
        }
    }

    @Override
    public ChoiceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.row_choices, viewGroup, false);

        return new ChoiceViewHolder(itemView);
    }

}
