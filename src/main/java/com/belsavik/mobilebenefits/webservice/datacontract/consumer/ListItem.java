package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import android.net.Uri;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One row of a screen list; filled by app.mapping.ListItemMapper. */
public class ListItem implements Serializable {
    public String style;
    public String content;
    public String onClick;
    public String inputValueField;
    public String uri;
    public ListItemMessage listItemMessage;
    public String phone;
    public String email;
    public ArrayList<ContentType> uriContentTypes = new ArrayList<>();
    public String screenTitle;
    public List<Line> lines;
    public String htmlContent;
    public int inputValueLine;
    public Input input;
    public String displayStyle;

    /** The item's link as a Uri; null when the item has none. */
    public Uri getUri() {
        return uri == null ? null : Uri.parse(uri);
    }
}
