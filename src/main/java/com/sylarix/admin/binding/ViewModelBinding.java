/*
 * Abstract data-binding base for a layout whose generated binding takes a RegistrationViewModel;
 * NewPersonFragment inflates it through DataBindingUtil and passes its view model in with
 * setViewModel.
 */
package com.sylarix.admin.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.sylarix.admin.viewmodel.RegistrationViewModel;

public abstract class ViewModelBinding extends ViewDataBinding {
    protected ViewModelBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(RegistrationViewModel viewModel);

}
