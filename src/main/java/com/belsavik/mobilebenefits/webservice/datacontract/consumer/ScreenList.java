package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One list of a screen; filled by app.mapping.ScreenListMapper. */
public class ScreenList implements Serializable {
    public String style;
    public String content;
    public String title;
    public String uri;
    public List<ListItem> listItems = new ArrayList<>();
}
