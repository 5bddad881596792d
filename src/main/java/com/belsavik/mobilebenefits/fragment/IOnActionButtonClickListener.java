package com.belsavik.mobilebenefits.fragment;

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;

/** Told when the button of a list item (an action shown as a list row) is clicked. */
public interface IOnActionButtonClickListener {
    void onActionButtonClick(ListItem listItem);
}
