/*
 * Abstract marker for the view-with-fragment component; adds no members.
 */
package com.belsavik.mobilebenefits;

public abstract class BaseInjectedFragment implements dagger.hilt.android.components.ViewWithFragmentComponent,
        dagger.hilt.internal.GeneratedComponent {}
