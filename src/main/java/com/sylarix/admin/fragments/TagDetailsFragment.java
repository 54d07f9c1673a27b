/*
 * Screen for an article's metadata: a featured switch, a thumbnail preview, category and section
 * choice chips, and a publish date and time field. It uses the activity-scoped
 * ArticleListViewModel. The switch writes the featured flag back to it, and the thumbnail is
 * redrawn with Picasso when the thumbnail URL LiveData changes. Two requests, "categorytags" and
 * "articles/articleattrs", fill the category and attribute chip groups with one checkable chip per
 * entry. Clicking a chip adds or removes its id in selectedCategoryIds or selectedSectionIds,
 * which are fields of this fragment. Tapping the publish date field opens a date picker and then a
 * time picker, writing the choices into the field as text.
 */
package com.sylarix.admin.fragments;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.network.NetworkTask;

import com.android.volley.VolleyError;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.sylarix.admin.viewmodel.ArticleListViewModel;
import com.sylarix.android.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagDetailsFragment extends Fragment {
    private ImageView thumbnailView;
    private ChipGroup attributeGroup, categoryGroup;
    /**
     * Holds the ids of checked chips in the order they were checked. Unchecking a chip removes the
     * first equal id.
     */
    private ArrayList<String> selectedCategoryIds = new ArrayList<>();
    private ArrayList<String> selectedSectionIds = new ArrayList<>();
    /**
     * Filled from the current time in onCreateView and used only as the pickers' starting values;
     * month is zero-based as Calendar gives it.
     */
    private int year, month, day, hour, minute;
    private ArticleListViewModel viewModel;

    /**
     * Builds one chip per entry of the response's "articleSection" array. Each chip is labelled
     * with "articleSectionName" and inserted at the same index i in attributeGroup.
     */
    private void loadArticleAttributes() {
        NetworkTask networkTask = new NetworkTask(getContext(), "articles/articleattrs", new NetworkTask.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                final JSONArray sections = response.optJSONArray("articleSection");
                for (int i = 0; i < sections.length(); i++) {
                    final Chip chip = new Chip(getContext(), null, R.style.Widget_MaterialComponents_Chip_Choice);
                    try {
                        JSONObject section = sections.getJSONObject(i);
                        chip.setChipText(section.getString("articleSectionName"));
                        chip.setCheckable(true);
                        chip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (chip.isChecked()) {
                                        // The chip's position in attributeGroup is used as the
                                        // index into sections. This matches because the chip for
                                        // entry i was added at position i, so the third chip reads
                                        // the third entry's "articleSectionId".
                                        selectedSectionIds.add(sections.getJSONObject(attributeGroup.indexOfChild(chip)).getString("articleSectionId"));
                                        Log.e("TAG", "onClick: " + selectedSectionIds.toString());
                                    } else {
                                        // ArrayList.remove with a String removes one occurrence
                                        // found by equals, leaving any duplicates in place.
                                        selectedSectionIds.remove(sections.getJSONObject(attributeGroup.indexOfChild(chip)).getString("articleSectionId"));
                                        // If other ids remain, the method returns before logging.
                                        // For example, ["3","5"] with "3" unchecked becomes ["5"]
                                        // and nothing is logged; the log runs only once the list
                                        // is empty.
                                        if (!selectedSectionIds.isEmpty()) {
                                            return;
                                        }
                                        Log.e("TAG", "onClick: " + selectedSectionIds.toString());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.e("TAG", "onClick: Exception", e);
                                }
                            }
                        });

                        attributeGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(ChipGroup chipGroup, int i) {

                            }
                        });
                        // Inserting at index i keeps a chip's position equal to its array index,
                        // which the click handler depends on.
                        attributeGroup.addView(chip, i);
                    } catch (Exception e) {

                    }

                }
            }

            @Override
            public void onError(VolleyError apiError) {

            }
        });

        networkTask.execute();
    }

    /**
     * Works the same way as loadArticleAttributes, but for the "categories" array. Chips are
     * labelled from "title", and the ids are read from "id" into selectedCategoryIds.
     */
    private void loadCategoryTags() {
        NetworkTask networkTask = new NetworkTask(getContext(), "categorytags", new NetworkTask.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                final JSONArray categories = response.optJSONArray("categories");
                for (int i = 0; i < categories.length(); i++) {
                    final Chip chip = new Chip(getContext(), null, R.style.Widget_MaterialComponents_Chip_Choice);
                    try {
                        JSONObject category = categories.getJSONObject(i);
                        chip.setChipText(category.getString("title"));
                        chip.setCheckable(true);
                        chip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (chip.isChecked()) {
                                        // As with sections, the chip's index in categoryGroup
                                        // selects the matching entry of categories.
                                        selectedCategoryIds.add(categories.getJSONObject(categoryGroup.indexOfChild(chip)).getString("id"));
                                        Log.e("TAG", "onClick: " + selectedCategoryIds.toString());
                                    } else {
                                        selectedCategoryIds.remove(categories.getJSONObject(categoryGroup.indexOfChild(chip)).getString("id"));
                                        if (!selectedCategoryIds.isEmpty()) {
                                            return;
                                        }
                                        Log.e("TAG", "onClick: " + selectedCategoryIds.toString());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.e("TAG", "onClick: Exception", e);
                                }
                            }
                        });

                        categoryGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(ChipGroup chipGroup, int i) {

                            }
                        });
                        categoryGroup.addView(chip, i);
                    } catch (Exception e) {

                    }

                }
            }

            @Override
            public void onError(VolleyError apiError) {

            }
        });

        networkTask.execute();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The activity is the scope, so this gets the same ArticleListViewModel as the other
        // fragments of the activity that ask for it.
        viewModel = new ViewModelProvider(getActivity()).get(ArticleListViewModel.class);
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March gives 2, which is the form DatePickerDialog
        // expects.
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        // HOUR_OF_DAY runs from 0 to 23.
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        View rootView = inflater.inflate(com.sylarix.android.admin.R.layout.fragment_tag_details, container, false);
        thumbnailView = rootView.findViewById(com.sylarix.android.admin.R.id.thumbnail);
        Switch switchView = rootView.findViewById(com.sylarix.android.admin.R.id.featured);
        // The featured switch mirrors the view model's featured flag. It starts from getFeatured and
        // writes back on every change.
        switchView.setChecked(viewModel.getFeatured());
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                viewModel.setFeatured(isChecked);
            }
        });
        Observer<String> thumbnailObserver = new Observer<String>() {
            @Override
            public void onChanged(String url) {
                // The url argument is not used; the address is read again from getThumbnailUrl().
                RequestCreator requestCreator = Picasso.get().load(viewModel.getThumbnailUrl().getValue());
                // The placeholder drawable is shown until Picasso finishes loading the image.
                requestCreator.placeholder(R.drawable.placeholder);
                requestCreator.into(thumbnailView);
            }
        };
        // With the activity as lifecycle owner, the observer stays registered until the activity
        // is destroyed, not only while this view exists.
        viewModel.getThumbnailUrl().observe(getActivity(), thumbnailObserver);
        // The current URL is also loaded right away when it is non-null and non-empty.
        if (viewModel.getThumbnailUrl().getValue() != null && !viewModel.getThumbnailUrl().getValue().isEmpty()) {
            RequestCreator requestCreator = Picasso.get().load(viewModel.getThumbnailUrl().getValue());
            requestCreator.placeholder(R.drawable.placeholder);
            requestCreator.into(thumbnailView);
        }

        categoryGroup = rootView.findViewById(com.sylarix.android.admin.R.id.cat_group);
        // categoryGroup must be assigned before the request starts, because the success callback
        // adds chips to it. attributeGroup below follows the same order.
        loadCategoryTags();

        attributeGroup = rootView.findViewById(com.sylarix.android.admin.R.id.att_group);
        loadArticleAttributes();
        final EditText publishDateInput = rootView.findViewById(com.sylarix.android.admin.R.id.publishDate);
        // This looks up the same view as publishDateInput; a click on the field opens the date
        // picker.
        rootView.findViewById(com.sylarix.android.admin.R.id.publishDate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, hence the + 1. dayOfMonth 5 with monthOfYear
                        // 2 writes "5-3-" followed by the year, replacing any earlier text.
                        publishDateInput.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                        // The time picker opens only after a date is set. It starts at the
                        // captured hour and minute, and the false argument selects the 12-hour
                        // display.
                        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minuteOfHour) {
                                // The time is appended to the date text without zero padding:
                                // hourOfDay 9 and minute 5 add " 9:5". Hours are the 0–23 value
                                // whatever the display mode.
                                publishDateInput.setText(publishDateInput.getText().toString() +
                                        " " + hourOfDay + ":" + minuteOfHour);
                            }
                        }, hour, minute, false);
                        timePickerDialog.show();
                    }
                }, year, month, day);
                datePickerDialog.show();
            }
        });


        return rootView;
    }

}
