package com.sylarix.android;

/**
 * Ids of the bindable variables, as the data binding build would generate them: 0 is every
 * property, 1 the layouts' "viewModel" variable.
 */
public class BR {
    public static final int _all = 0;
    public static final int viewModel = 1;
}
