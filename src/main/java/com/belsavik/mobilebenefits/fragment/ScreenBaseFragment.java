package com.belsavik.mobilebenefits.fragment;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;

import java.util.List;

import app.protection.ThemeColorizer;

/**
 * Base of the fragments that show a server-driven Screen. It keeps the screen and the fragment's
 * view; a subclass with a ListView gets its adapter built from the screen's lists on each bind.
 */
public abstract class ScreenBaseFragment extends Fragment {
    protected Screen screen;
    protected View view;
    protected ThemeColorizer colorManager;

    public abstract ListView getListView();

    abstract BaseAdapter getNewBaseAdapter(List<ScreenList> screenLists);

    /** Binds the screen kept so far, once the view exists. */
    public void bindScreen() {
        bindScreen(screen);
    }

    public void bindScreen(Screen screenContent) {
        if (screenContent == null)
            return;
        screen = screenContent;
        ListView listView = getListView();
        if (view == null || listView == null)
            return;
        listView.setAdapter(getNewBaseAdapter(screenContent.lists));
    }
}
