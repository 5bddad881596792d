package com.belsavik.mobilebenefits.onclicklistener;

import android.content.DialogInterface;
import android.view.View;

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Action;

/**
 * Click handler of a screen action shown as a button (a submit). It runs from the button itself
 * and from a confirmation dialog; the action it belongs to is set when the button is built.
 */
public abstract class ViewActionListener implements View.OnClickListener, DialogInterface.OnClickListener {
    private Action action;

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }
}
