package com.sylarix.admin.binding;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.textfield.TextInputLayout;
import com.sylarix.admin.viewmodel.RegistrationViewModel;
import com.sylarix.android.BR;
import com.sylarix.android.admin.R;

/**
 * Binding of new_person_fragment, as data binding would generate it: the four fields show the view
 * model's LiveData and write typed text back to it (two-way), the name errors go to their
 * TextInputLayouts and the submit status to its TextView.
 */
public class NewPersonFragmentBindingImpl extends ViewModelBinding {
    /**
     * Local field ids, one per LiveData read: 0 firstName, 1 lastName, 2 phone, 3 middleName,
     * 4 firstNameError, 5 lastNameError, 6 submitStatus.
     */
    private static final int FIELD_COUNT = 7;
    private final EditText firstName;
    private final EditText lastName;
    private final EditText phone;
    private final EditText middleName;
    private final TextInputLayout firstNameLayout;
    private final TextInputLayout lastNameLayout;
    private final TextView submitStatus;
    private RegistrationViewModel mViewModel;
    private long mDirtyFlags = -1L;

    public NewPersonFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, FIELD_COUNT);
        firstName = root.findViewById(R.id.firstName);
        lastName = root.findViewById(R.id.lastName);
        phone = root.findViewById(R.id.phone);
        middleName = root.findViewById(R.id.middleName);
        firstNameLayout = root.findViewById(R.id.firstNameLayout);
        lastNameLayout = root.findViewById(R.id.lastNameLayout);
        submitStatus = root.findViewById(R.id.submitStatus);
        root.setTag(null);
        setRootTag(root);
        firstName.addTextChangedListener(new InverseBinding(0));
        lastName.addTextChangedListener(new InverseBinding(1));
        phone.addTextChangedListener(new InverseBinding(2));
        middleName.addTextChangedListener(new InverseBinding(3));
        invalidateAll();
    }

    private static MutableLiveData<String> field(RegistrationViewModel viewModel, int localFieldId) {
        switch (localFieldId) {
            case 0:
                return viewModel.getFirstName();
            case 1:
                return viewModel.getLastName();
            case 2:
                return viewModel.getPhone();
            case 3:
                return viewModel.getMiddleName();
            case 4:
                return viewModel.getFirstNameError();
            case 5:
                return viewModel.getLastNameError();
            default:
                return viewModel.getSubmitStatus();
        }
    }

    @Override
    public void setViewModel(RegistrationViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags = -1L;
        }
        notifyPropertyChanged(BR.viewModel);
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.viewModel == variableId) {
            setViewModel((RegistrationViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        RegistrationViewModel viewModel = mViewModel;
        String[] values = new String[FIELD_COUNT];
        for (int i = 0; i < FIELD_COUNT; i++) {
            MutableLiveData<String> liveData = viewModel == null ? null : field(viewModel, i);
            updateLiveDataRegistration(i, liveData);
            values[i] = liveData == null ? null : liveData.getValue();
        }
        TextViewBindingAdapter.setText(firstName, values[0]);
        TextViewBindingAdapter.setText(lastName, values[1]);
        TextViewBindingAdapter.setText(phone, values[2]);
        TextViewBindingAdapter.setText(middleName, values[3]);
        firstNameLayout.setError(values[4]);
        lastNameLayout.setError(values[5]);
        TextViewBindingAdapter.setText(submitStatus, values[6]);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = -1L;
        }
        requestRebind();
    }

    /**
     * Writes a field's typed text into its LiveData, as the inverse half of a two-way binding.
     */
    private class InverseBinding implements TextWatcher {
        private final int localFieldId;

        InverseBinding(int localFieldId) {
            this.localFieldId = localFieldId;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            RegistrationViewModel viewModel = mViewModel;
            if (viewModel != null) {
                field(viewModel, localFieldId).setValue(s.toString());
            }
        }
    }
}
