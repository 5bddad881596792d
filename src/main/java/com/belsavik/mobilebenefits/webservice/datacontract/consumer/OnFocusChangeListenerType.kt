/*
 * Names the kinds of focus-change listener a field can request.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer

enum class OnFocusChangeListenerType {
    ClaimOptionsDescriptionTextField
}
