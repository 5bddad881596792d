package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

/** What happens when a list item is tapped; the host activity supplies one per click type. */
public interface IListItemOnClickBehavior {
    void execute(ListItem listItem);
}
