/*
 * Editor for the list of content blocks of an article being built. The blocks live in an
 * ArticleListViewModel obtained with the activity as scope, so other fragments of the same
 * activity that ask for that class get the same instance. Options menu items add blocks: text,
 * image and quote are added directly with types 1, 2 and 3. The four embed items instead open a
 * dialog that asks for a link and add a block with type 4 to 7. After each add, the adapter count
 * is set to the list size and the list scrolls to the new last row.
 */
package com.sylarix.admin.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.sylarix.admin.adapters.PreviewAdapter;
import com.sylarix.admin.model.ArticleItem;
import com.sylarix.admin.viewmodel.ArticleListViewModel;
import com.sylarix.android.admin.R;

import java.net.MalformedURLException;
import java.net.URL;

public class NewArticleFragment extends Fragment {
    RecyclerView recyclerView;
    private ArticleListViewModel viewModel;
    private PreviewAdapter adapter;

    public static NewArticleFragment newInstance() {
        return new NewArticleFragment();
    }

    /**
     * Asks for a link and adds one block built from it. The title is the chosen menu item's title,
     * used both in the dialog heading and as the block's title; the type is stored on the block
     * unchanged.
     */
    private void showEmbedDialog(final String title, final int type) {
        //Show dialog
        //getting the builder to build a dialog
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(getContext());
        //View to get user input as edittext
        final LinearLayout layout = new LinearLayout(getContext());
        // A single-line input sits in a vertical LinearLayout with 50 pixels of padding on the
        // left and right, and that layout becomes the dialog's view.
        final EditText input = new EditText(getContext());
        input.setSingleLine();
        //Setting dialog title
        alertDialogBuilder.setTitle("Insert " + title + " Link");
        alertDialogBuilder.setMessage("Paste your link here and we will make the rest magical work");
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(50, 0, 50, 0);
        layout.addView(input);
        alertDialogBuilder.setView(layout);
        //Setting button action for press-yes
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String link = input.getText().toString().split("\\?")[0];
                try {
                    viewModel.addArticle(
                            new ArticleItem(
                                    title,
                                    "",
                                    new URL(link).getHost(),
                                    type, link
                            )
                    );

                } catch (MalformedURLException e) {
                    // When the link cannot be parsed as a URL, no block is added, but the count
                    // update and scroll below still run with the unchanged list size.
                    e.printStackTrace();
                }
                adapter.setCount(viewModel.getArticles().size());
                // The last index is size - 1; for 4 blocks the list scrolls to position 3.
                recyclerView.scrollToPosition(viewModel.getArticles().size() - 1);
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        alertDialogBuilder.show();

    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.newarticle, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Blocks are matched by menu item id; any id not listed falls through without doing
        // anything.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.text:
                // A text block gets the item title, empty strings for the other text fields and
                // type 1. The image and quote cases below differ only in the type they pass, 2 and
                // 3.
                viewModel.addArticle(new ArticleItem(item.getTitle().toString(), "", "", 1, ""));
                adapter.setCount(viewModel.getArticles().size());
                recyclerView.scrollToPosition(viewModel.getArticles().size() - 1);
                break;
            case R.id.image:
                viewModel.addArticle(new ArticleItem(item.getTitle().toString(), "", "", 2, ""));
                adapter.setCount(viewModel.getArticles().size());
                recyclerView.scrollToPosition(viewModel.getArticles().size() - 1);
                break;
            case R.id.quote:
                viewModel.addArticle(new ArticleItem(item.getTitle().toString(), "", "", 3, ""));
                adapter.setCount(viewModel.getArticles().size());
                recyclerView.scrollToPosition(viewModel.getArticles().size() - 1);
                break;
            case R.id.embed_youtube:
                showEmbedDialog(item.getTitle().toString(), 4);
                break;
            case R.id.embed_facebook:
                showEmbedDialog(item.getTitle().toString(), 5);
                break;
            case R.id.embed_instagram:
                showEmbedDialog(item.getTitle().toString(), 6);
                break;
            case R.id.embed_twitter:
                showEmbedDialog(item.getTitle().toString(), 7);
                break;
        }

        // The method returns false for every item, including the ones handled above.
        return false;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // inflate the layout for this fragment
        viewModel = new ViewModelProvider(getActivity()).get(ArticleListViewModel.class);
        View rootView = inflater.inflate(R.layout.new_content_fragment, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        // PreviewAdapter is given the view model itself rather than a list, and refresh is called
        // once it is attached to the RecyclerView.
        adapter = new PreviewAdapter(getContext(), viewModel);
        recyclerView.setAdapter(adapter);
        adapter.refresh();
        // Every new instance asks for the options menu, a restored one too.
        setHasOptionsMenu(true);
        return rootView;
    }

}
