package com.belsavik.mobilebenefits.onclicklistener;

import android.content.DialogInterface;
import android.view.View;

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Action;

/**
 * Click handler of a screen action that dismisses (a "done" or "cancel" button, or the button of a
 * dialog). The action it belongs to is set when the button is built.
 */
public abstract class DialogClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    private Action action;

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }
}
