/*
 * Abstract marker joining the view injector with the view component.
 */
package com.belsavik.mobilebenefits;

public abstract class BaseViewHost implements com.belsavik.mobilebenefits.view.ViewInjector,
        components.ViewComponent, generated.GeneratedComponentMarker {
}
