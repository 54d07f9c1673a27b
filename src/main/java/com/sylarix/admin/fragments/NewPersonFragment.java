/*
 * Form for creating or editing a person. The form is bound through ViewModelBinding to a
 * RegistrationViewModel scoped to this fragment. When the host intent carries a nonzero "id" extra
 * and the view model has no first name yet, the fragment requests "persons/<id>" and copies fields
 * of the response's "person" object into the view model's LiveData. Because the binding uses the
 * activity as its lifecycle owner, the layout shows those values as they arrive. Choosing any
 * options menu item runs validateForm.
 */
package com.sylarix.admin.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.network.NetworkTask;

import com.android.volley.VolleyError;

import com.sylarix.admin.binding.ViewModelBinding;
import com.sylarix.admin.viewmodel.RegistrationViewModel;
import com.sylarix.android.admin.R;

import org.json.JSONObject;

public class NewPersonFragment extends Fragment {
    private RegistrationViewModel viewModel;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public NewPersonFragment() {
    }

    public static NewPersonFragment newInstance() {
        return new NewPersonFragment();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.tagablecontent, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        super.onOptionsItemSelected(item);
        // The selected item's id is not checked, so every menu item triggers validation; the
        // method then returns false.
        viewModel.validateForm();

        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // inflate the layout for this fragment
        viewModel = new ViewModelProvider(this).get(RegistrationViewModel.class);
        ViewModelBinding binding = DataBindingUtil.inflate(inflater, R.layout.new_person_fragment, container, false);
        binding.setViewModel(viewModel);
        // The activity is set as lifecycle owner so the binding observes the view model's LiveData
        // and updates the layout when values are set.
        binding.setLifecycleOwner(getActivity());
        View rootView = binding.getRoot();
        // Shows the "id" extra on every view creation; with no extra the toast reads "id---0".
        Toast.makeText(getContext(), "id---" + getActivity().getIntent().getIntExtra("id", 0), Toast.LENGTH_SHORT).show();
        // loading data
        if (getActivity().getIntent().getIntExtra("id", 0) != 0 && viewModel.getFirstName().getValue() == null) {
            // Loading runs only for a nonzero "id" extra and while getFirstName().getValue() is null, so
            // fields that already hold a value are not replaced on recreation.
            NetworkTask networkTask = new NetworkTask(getContext(), "persons/" + getActivity().getIntent().getIntExtra("id", 2907), new NetworkTask.ResponseListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    JSONObject object = response.optJSONObject("person");
                    // The literal text "null" is turned into an empty string for first and last
                    // name; any other value is copied as it is.
                    viewModel.getFirstName().setValue(object.optString("firstName").equals("null") ? "" : object.optString("firstName"));
                    viewModel.getLastName().setValue(!object.optString("lastName").equals("null") ?object.optString("lastName"):"");
                    // The phone field is filled from "displayName" and the middle name from
                    // "shortDesc". genderId falls back to 1 when the key is absent.
                    viewModel.getPhone().setValue(object.optString("displayName"));
                    viewModel.getMiddleName().setValue(object.optString("shortDesc"));
                    viewModel.getGenderId().setValue(object.optInt("genderId", 1));
                }

                @Override
                public void onError(VolleyError apiError) {

                }
            });

            networkTask.execute();
        }


        // The options menu is requested only on first creation, when there is no saved state.
        if (savedInstanceState == null) {
            setHasOptionsMenu(true);
        }
        return rootView;
    }


}
