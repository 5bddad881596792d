/*
 * Abstract marker that combines the activity-retained component with its builder and lifecycle
 * entry points, leaving every method to a subclass.
 */
package com.belsavik.mobilebenefits;

public abstract class BaseFragmentHost implements dagger.hilt.android.components.ActivityRetainedComponent,
        dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint, dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
}
