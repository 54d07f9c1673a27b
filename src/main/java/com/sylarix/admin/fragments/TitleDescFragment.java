/*
 * Title and description inputs for an article, kept in step with the activity-scoped
 * ArticleListViewModel, plus the activity's floating button turned into a send button. Each text
 * change writes the full field text into the view model. A tap on the button collects the view
 * model's title, subtitle, thumbnail URL, featured flag and block list into one JSON object, posts
 * it to "articles/create" and finishes the activity on success.
 */
package com.sylarix.admin.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.android.volley.VolleyError;
import com.sylarix.admin.model.ArticleItem;
import com.sylarix.admin.viewmodel.ArticleListViewModel;
import com.sylarix.android.admin.R;

import app.network.NetworkTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TitleDescFragment extends Fragment {
    private ArticleListViewModel viewModel;

    public static TitleDescFragment newInstance() {
        return new TitleDescFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_title_desc, container, false);
        // The activity is the scope, so blocks, thumbnail and featured flag set by other fragments
        // using the same ArticleListViewModel class are read from this same instance.
        viewModel = new ViewModelProvider(getActivity()).get(ArticleListViewModel.class);
        final TextInputEditText title = rootView.findViewById(R.id.title);
        EditText desc = rootView.findViewById(R.id.desc);
        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole current text is stored on every change, not just the edited part.
                viewModel.setTitle(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                viewModel.setSubtitle(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The button belongs to the activity's layout, so it is looked up through getActivity();
        // its icon is switched to the send drawable.
        FloatingActionButton fab = getActivity().findViewById(com.sylarix.android.R.id.fab);
        fab.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getContext(), com.sylarix.android.R.drawable.ic_send));
        // Sends what the view model holds: the article's "id" (0 for a new one), title,
        // description, thumbnail, featured flag and blocks.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The body is built inside the click handler, so it carries the values present at
                // the moment of the tap.
                JSONObject article = new JSONObject();
                try {
                    article.put("id", getActivity().getIntent().getIntExtra("id", 0));
                    article.put("headline", viewModel.getTitle());
                    article.put("summary", viewModel.getSubtitle());
                    article.put("imageUrl", viewModel.getThumbnailUrl().getValue());
                    article.put("featured", viewModel.getFeatured());
                    JSONArray blocks = new JSONArray();
                    // Adds one JSON object per block, in list order. A text block added from the
                    // menu, for example, is sent with type 1 and the empty strings it was created
                    // with.
                    for (ArticleItem item : viewModel.getArticles()) {
                        blocks.put(new JSONObject().put("title", item.getTitle()).put("description", item.getDescription())
                                .put("source", item.getSource()).put("type", item.getType()).put("data", item.getData()));
                    }
                    article.put("articleItems", blocks);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only success has an effect, closing the activity; on error the screen stays open
                // with its data.
                new NetworkTask(getContext(), "articles/create", article, new NetworkTask.ResponseListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        getActivity().finish();
                    }

                    @Override
                    public void onError(VolleyError apiError) {
                    }
                }).execute();
            }
        });
        // The texts are set after the watchers are attached, so a recreated view shows the stored
        // values and the watchers write the same values back.
        title.setText(viewModel.getTitle());
        desc.setText(viewModel.getSubtitle());
        Observer<String> thumbnailObserver = new Observer<String>() {
            @Override
            public void onChanged(String url) {
                title.setText(url);
            }
        };
        return rootView;
    }
}
