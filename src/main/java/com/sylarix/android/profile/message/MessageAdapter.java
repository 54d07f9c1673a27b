/*
 * Binds the shared message list into rows of R.layout.row_message_list, showing author, formatted
 * subject and body, date and a Picasso-loaded avatar, with the subject bold while a message is
 * unread. Taps and long presses go back to an ItemClickListener as positions, so the hosting
 * fragment decides what they do. The list is the instance the caller hands in, so changes made
 * elsewhere show up only after the matching notify call. A separate set of selected positions
 * backs a multi-select mode.
 */
package com.sylarix.android.profile.message;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseBooleanArray;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.android.R;
import com.sylarix.android.utils.TimeUtils;
import com.sylarix.android.utils.TextFormatter;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Raw list; each entry is cast to PrivateMessage when its row is bound.
     */
    private List messages;
    private Context context;
    /**
     * Keeps only selected positions, and unselecting deletes the key, so size() is the number
     * selected.
     */
    private SparseBooleanArray selectedPositions;
    private ItemClickListener listener;

    MessageAdapter(List<PrivateMessage> messages, Context context, ItemClickListener listener) {
        this.messages = messages;
        this.context = context;
        this.selectedPositions = new SparseBooleanArray();
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_message_list, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PrivateMessage pm = (PrivateMessage) messages.get(position);

        MessageViewHolder msgHolder = (MessageViewHolder) holder;

        msgHolder.name.setText(pm.getAuthorName());
        msgHolder.title.setText(TextFormatter.formatText(context, pm.getSubject(), msgHolder.title));
        msgHolder.message.setText(TextFormatter.formatText(context, pm.getBody(), msgHolder.message));
        msgHolder.time.setText(TimeUtils.formatDate(pm.getDate(), true));

        // The placeholder stays in the view until the image arrives, and stays there if the load
        // fails.
        RequestCreator requestCreator = Picasso.get().load(pm.getImageUrl());
        requestCreator.placeholder(R.drawable.placeholder_sqr);
        requestCreator.into(msgHolder.image);

        // Unread messages get a bold title
        if (!pm.getRead()) {
            msgHolder.title.setTypeface(msgHolder.title.getTypeface(), Typeface.BOLD);
        } else {
            // Rows are recycled, so a read message must reset the style explicitly or it would
            // keep the bold left by an earlier unread row.
            msgHolder.title.setTypeface(Typeface.create(msgHolder.title.getTypeface(), Typeface.NORMAL));
        }

        bindClickListeners(msgHolder, position);

    }

    /**
     * Fresh listeners are attached on every bind, and each one captures the position passed at
     * bind time.
     */
    private void bindClickListeners(final MessageViewHolder msgHolder, final int position) {

        msgHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onItemClick(position);
            }
        });

        msgHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongClick(position);
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });

    }

    int getSelectedCount() {
        return selectedPositions.size();
    }

    /**
     * Flips one position in or out of the selection and rebinds that row. For example, with
     * nothing selected, toggling 3 stores it and getSelectedCount() becomes 1; toggling 3 again
     * deletes it and the count returns to 0.
     */
    void toggleSelection(int pos) {

        if (selectedPositions.get(pos, false)) {
            selectedPositions.delete(pos);

        } else {
            selectedPositions.put(pos, true);

        }
        notifyItemChanged(pos);
    }

    public interface ItemClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name, title, message, time;
        public RelativeLayout foreground;

        /**
         * Each child view is looked up once per inflated row, so binding can reuse the references.
         */
        private MessageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
            title = itemView.findViewById(R.id.title);
            time = itemView.findViewById(R.id.time);
            message = itemView.findViewById(R.id.message);
            foreground = itemView.findViewById(R.id.view_foreground);
        }

    }
}
