package com.belsavik.mobilebenefits.onclicklistener;

import android.content.DialogInterface;
import android.view.View;

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Action;

/**
 * Click handler of a screen action that navigates to the action's URI, from a button or from a
 * confirmation dialog. The action it belongs to is set when the button is built.
 */
public abstract class DialogActionListener implements View.OnClickListener, DialogInterface.OnClickListener {
    private Action action;

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public abstract void navigateToUri(Action action);
}
