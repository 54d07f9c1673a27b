/*
 * Edits the blocks of an article held in ArticleListViewModel, one card per block. Binding fills
 * the title, description and source fields and labels the type. It shows raw data for embeds and a
 * thumbnail for image blocks. Tapping a thumbnail opens a source dialog handled by
 * ImageSourceListener and LinkDialogListener, which write back through the package-private context
 * and dataSource fields. Deleting and collapsing act on the holder's current adapter position.
 */
package com.sylarix.admin.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.transition.TransitionManager;

import com.sylarix.admin.model.ArticleItem;
import com.sylarix.admin.viewmodel.ArticleListViewModel;
import com.sylarix.android.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.PreviewViewHolder> {
    /**
     * Set from the parent in onCreateViewHolder, and both showImagePicker and the delete dialog
     * need it, so they can run only after a row has been created.
     */
    Context context;
    /**
     * Owns the block list; every read and removal goes through it, so the adapter keeps no copy.
     */
    ArticleListViewModel dataSource;

    class PreviewViewHolder extends RecyclerView.ViewHolder {
        TextView type;
        EditText titleInput;
        EditText descInput;
        EditText sourceInput;
        EditText dataInput;
        ImageView deleteButton;
        ImageView thumbnail;
        ImageView collapseButton;
        LinearLayout container;
        Button thumbnailButton;

        PreviewViewHolder(View view) {
            super(view);
            this.type = view.findViewById(com.sylarix.android.admin.R.id.type);
            this.titleInput = view.findViewById(com.sylarix.android.admin.R.id.title);
            this.descInput = view.findViewById(com.sylarix.android.admin.R.id.desc);
            this.sourceInput = view.findViewById(com.sylarix.android.admin.R.id.source);
            this.dataInput = view.findViewById(com.sylarix.android.admin.R.id.data);
            this.deleteButton = view.findViewById(com.sylarix.android.admin.R.id.delete);
            this.thumbnail = view.findViewById(com.sylarix.android.admin.R.id.image);
            this.collapseButton = view.findViewById(com.sylarix.android.admin.R.id.collapsing);
            this.container = view.findViewById(com.sylarix.android.admin.R.id.linearLayout);
            this.thumbnailButton = view.findViewById(com.sylarix.android.admin.R.id.thumbnailButton);
            // Gaining focus hides all three fields. Losing it hides the title and the description
            // if getText() is null or reads "null". The source gets the same test, and only a real
            // source returns early and stays shown. For example, a source reading "null" on blur
            // reaches the hide at the end.
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        PreviewViewHolder.this.titleInput.setVisibility(View.GONE);
                        PreviewViewHolder.this.descInput.setVisibility(View.GONE);
                    } else {
                        if (PreviewViewHolder.this.titleInput.getText() == null || PreviewViewHolder.this.titleInput.getText().toString().equals("null")) {
                            PreviewViewHolder.this.titleInput.setVisibility(View.GONE);
                        }
                        if (PreviewViewHolder.this.descInput.getText() == null || PreviewViewHolder.this.descInput.getText().toString().equals("null")) {
                            PreviewViewHolder.this.descInput.setVisibility(View.GONE);
                        }
                        if (PreviewViewHolder.this.sourceInput.getText() != null && !PreviewViewHolder.this.sourceInput.getText().toString().equals("null")) {
                            // A source with real text keeps its current visibility.
                            return;
                        }
                    }
                    PreviewViewHolder.this.sourceInput.setVisibility(View.GONE);
                }
            });
            // An empty listener still makes the row clickable.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            // Each field gets its own watcher tagged 0, 1 or 2, for title, description and source.
            // They are added once per holder, not on each bind.
            this.titleInput.addTextChangedListener(new BlockFieldWatcher(PreviewAdapter.this, this, 0));
            this.descInput.addTextChangedListener(new BlockFieldWatcher(PreviewAdapter.this, this, 1));
            this.sourceInput.addTextChangedListener(new BlockFieldWatcher(PreviewAdapter.this, this, 2));
        }
    }

    public PreviewAdapter(Context context, ArticleListViewModel articleListViewModel) {
        this.dataSource = articleListViewModel;
    }

    /**
     * Maps a block type code to the label on its card. Codes 2 to 8 have names, and any other
     * value, such as 1 or 9, reads "Text".
     */
    private String getTypeLabel(int type) {
        switch (type) {
            case 2:
                return "Image";
            case 3:
                return "Quote";
            case 4:
                return "Youtube";
            case 5:
                return "Facebook";
            case 6:
                return "Instagram";
            case 7:
                return "Twitter";
            case 8:
                return "Iframe";
            default:
                return "Text";
        }
    }

    @Override
    public void onBindViewHolder(final PreviewViewHolder previewViewHolder, int i) {
        final ArticleItem articleItem = this.dataSource.getArticles().get(i);
        int type = articleItem.getType();
        // For Youtube, Facebook, Instagram and Twitter blocks, the raw data is shown and the
        // source field is made read-only. Iframe (8) is not in this group. getData() must be
        // non-null here because it is trimmed.
        // Every block first gets its source and the layout's fields back: a reused row may come
        // from an embed block.
        previewViewHolder.sourceInput.setText(articleItem.getSource());
        previewViewHolder.sourceInput.setEnabled(true);
        previewViewHolder.dataInput.setVisibility(View.GONE);
        if (type == 4 || type == 5 || type == 6 || type == 7) {
            previewViewHolder.sourceInput.setText(articleItem.getSource());
            previewViewHolder.dataInput.setVisibility(View.VISIBLE);
            previewViewHolder.dataInput.setText(articleItem.getData().trim());
            previewViewHolder.sourceInput.setEnabled(false);
        }
        previewViewHolder.type.setText(getTypeLabel(articleItem.getType()));
        // For Image blocks the data holds the image URI. An empty string skips both loading the
        // image and showing the thumbnail button.
        // Other blocks hide both: a reused row may come from an image block.
        previewViewHolder.thumbnail.setVisibility(View.GONE);
        previewViewHolder.thumbnailButton.setVisibility(View.GONE);
        if (articleItem.getType() == 2) {
            previewViewHolder.thumbnail.setVisibility(View.VISIBLE);
            if (!articleItem.getData().equals("")) {
                // The data is parsed as a URI string, such as a link entered through the Link
                // dialog.
                RequestCreator requestCreator = Picasso.get().load(Uri.parse(articleItem.getData()));
                requestCreator.placeholder(R.drawable.placeholder);
                requestCreator.into(previewViewHolder.thumbnail);
                previewViewHolder.thumbnailButton.setVisibility(View.VISIBLE);
                previewViewHolder.thumbnailButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Hands this block's image URI to the view model's thumbnail-URL holder,
                        // reading it from the captured item when the click happens.
                        PreviewAdapter.this.dataSource.getThumbnailUrl().setValue(articleItem.getData());
                    }
                });
            } else {
                // With no data the placeholder drawable itself is loaded, so a reused row drops
                // its old image.
                Picasso.get().load(R.drawable.placeholder).into(previewViewHolder.thumbnail);
            }
            previewViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens, so the dialog targets the
                    // block's present index even after rows above it were removed.
                    PreviewAdapter.this.showImagePicker(Boolean.valueOf(false), previewViewHolder.getAdapterPosition());
                }
            });
        }
        // Title and description are stored as HTML and shown as styled text, and these setText
        // calls also fire the watchers attached in the holder.
        previewViewHolder.titleInput.setText(Html.fromHtml(articleItem.getTitle()));
        previewViewHolder.descInput.setText(Html.fromHtml(articleItem.getDescription()));
        previewViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A block whose title, description and data are all empty is removed at once,
                // while a block with any content asks for confirmation first.
                if (!(articleItem.getTitle().isEmpty() && articleItem.getDescription().isEmpty() && articleItem.getData().isEmpty())) {
                    new com.google.android.material.dialog.MaterialAlertDialogBuilder(PreviewAdapter.this.context).setTitle("Are You Sure").setMessage("Once you deleted this item you can not undone").setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The view model changes before notifyItemRemoved, and until that
                            // notify getAdapterPosition returns the same index, so both calls
                            // agree.
                            PreviewAdapter.this.dataSource.removeArticle(previewViewHolder.getAdapterPosition());
                            PreviewAdapter.this.notifyItemRemoved(previewViewHolder.getAdapterPosition());
                        }
                    }).setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    }).show();
                } else {
                    PreviewAdapter.this.dataSource.removeArticle(previewViewHolder.getAdapterPosition());
                    PreviewAdapter.this.notifyItemRemoved(previewViewHolder.getAdapterPosition());
                }
            }
        });
        previewViewHolder.collapseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                float rotation;
                int visibility;
                // Starting the transition before the changes animates the container's expand or
                // collapse.
                TransitionManager.beginDelayedTransition(previewViewHolder.container);
                ImageView imageView = previewViewHolder.collapseButton;
                // Expanding, when the container was GONE, turns the arrow to 180 degrees, and
                // collapsing turns it back to 0.
                if (previewViewHolder.container.getVisibility() == View.GONE) {
                    rotation = 180.0f;
                } else {
                    rotation = 0.0f;
                }
                imageView.setRotation(rotation);
                LinearLayout linearLayout = previewViewHolder.container;
                if (linearLayout.getVisibility() == View.GONE) {
                    visibility = View.VISIBLE;
                } else {
                    visibility = View.GONE;
                }
                linearLayout.setVisibility(visibility);
            }
        });
    }

    /**
     * Lists the three sources in the order ImageSourceListener reads them: 0 Library, 1 Link, 2
     * Upload. The listener keeps the given position so a link can be written into that block
     * later.
     */
    public void showImagePicker(Boolean bool, int position) {
        ArrayAdapter arrayAdapter = new ArrayAdapter(this.context, android.R.layout.simple_list_item_1);
        arrayAdapter.add("Library");
        arrayAdapter.add("Link");
        arrayAdapter.add("Upload");
        com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(this.context);
        ImageSourceListener imageSourceListener = new ImageSourceListener(this, position);
        builder.setTitle("Select Your Image Source:-").setAdapter(arrayAdapter, imageSourceListener).show();
    }

    /**
     * Redraws every card from the view model, and setCount and refresh both do only this.
     */
    public void setCount(int count) {
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before articles are
        // loaded.
        if (this.dataSource.getArticles() != null) {
            return this.dataSource.getArticles().size();
        }
        return 0;
    }

    @Override
    public PreviewViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Storing the parent's context here is what lets the dialogs and listeners use context.
        this.context = viewGroup.getContext();
        return new PreviewViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(com.sylarix.android.admin.R.layout.row_preview, viewGroup, false));
    }
}
