/*
 * Holds the fields of a registration form as LiveData for binding, and validateForm checks them,
 * publishing per-field errors and an overall status. Observers read the outcome from the error and
 * status LiveData rather than from a return value.
 */
package com.sylarix.admin.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class RegistrationViewModel extends ViewModel {
    private MutableLiveData<String> firstName = new MutableLiveData<>();
    private MutableLiveData<String> middleName = new MutableLiveData<>();
    private MutableLiveData<String> lastName = new MutableLiveData<>();
    private MutableLiveData<String> phone = new MutableLiveData<>();
    private MutableLiveData<String> submitStatus = new MutableLiveData<>();

    private MutableLiveData<String> firstNameError = new MutableLiveData<>();
    private MutableLiveData<String> lastNameError = new MutableLiveData<>();
    private MutableLiveData<Integer> genderId = new MutableLiveData<>();

    public MutableLiveData<String> getPhone() {
        return phone;
    }

    public MutableLiveData<String> getFirstNameError() {
        return firstNameError;
    }

    public MutableLiveData<String> getFirstName() {
        return firstName;
    }

    public MutableLiveData<Integer> getGenderId() {
        return genderId;
    }

    public MutableLiveData<String> getLastName() {
        return lastName;
    }

    public MutableLiveData<String> getLastNameError() {
        return lastNameError;
    }

    public MutableLiveData<String> getSubmitStatus() {
        return submitStatus;
    }

    public MutableLiveData<String> getMiddleName() {
        return middleName;
    }

    /**
     * Only first and last name are checked, and a null or empty value fails; middle name, phone
     * and gender are not inspected. With first name "Ann" and last name "", only lastNameError is
     * set and the status becomes the failure text. setValue must be called on the main thread.
     */
    public void validateForm() {
        // Starts true and turns false on any failed check, so both checks always run and each can
        // report its error before the status is chosen.
        boolean status = true;
        if (getFirstName().getValue() == null || getFirstName().getValue().isEmpty()) {
            getFirstNameError().setValue("First name cannot be empty");
            status = false;
        }

        if (getLastName().getValue() == null || getLastName().getValue().isEmpty()) {
            getLastNameError().setValue("Last name cannot be empty");
            status = false;
        }

        if (status) {
            getSubmitStatus().setValue("Submit");
        } else {
            getSubmitStatus().setValue("Not Submitted! Please Check the Errors");
        }
    }
}
