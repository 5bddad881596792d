/*
 * Abstract marker that joins the view-model component with its view-model factories entry point.
 */
package com.belsavik.mobilebenefits;

public abstract class BaseInjectedScreen implements dagger.hilt.android.components.ViewModelComponent,
        dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint, dagger.hilt.internal.GeneratedComponent {}
