package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A server-driven screen: lists of list items, actions and menu items. Filled field by field by
 * app.mapping.ScreenMapper from the screen JSON.
 */
public class Screen implements Serializable {
    public String style;
    public String content;
    public String title;
    public String heading;
    public String subheading;
    public String uri;
    public boolean displayBanner;
    public String headingAccessibilityText;
    public List<ScreenList> lists = new ArrayList<>();
    public List<Action> actions;
    public List<MenuItem> menuItems = new ArrayList<>();
    public String analyticsScreenName;
}
