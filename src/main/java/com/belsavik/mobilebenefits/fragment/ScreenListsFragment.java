package com.belsavik.mobilebenefits.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;

import java.util.List;

import adapter.ScreenListAdapter;
import adapter.SectionedListAdapter;
import adapter.SimpleListAdapter;
import app.protection.SettingsManager;
import app.protection.ThemeColorizer;
import dagger.hilt.EntryPoints;

/**
 * A server screen's lists in a ListView, for the screens that show their lists in a fragment. The
 * activity binds the screen right after committing the transaction, before the view exists, so the
 * screen is kept and shown once it does.
 */
abstract class ScreenListsFragment extends Fragment {
    private Screen screen;
    private ListView listView;

    protected abstract int getLayoutId();

    protected abstract int getListViewId();

    /** Called before the lists are shown; they are this fragment's own copies. */
    protected void prepareLists(FragmentActivity activity, List<ScreenList> lists) {
    }

    protected abstract void onListItemClick(ScreenListAdapter adapter, AdapterView<?> parent, View view, int position, long id);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        listView = view.findViewById(getListViewId());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (screen != null) {
            bindLists(screen);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listView = null;
    }

    /** Keeps the screen; its lists are shown now, or once the view exists. */
    public void bindScreen(Screen screen) {
        if (screen == null) {
            return;
        }
        this.screen = screen;
        if (listView != null) {
            bindLists(screen);
        }
    }

    private void bindLists(Screen screen) {
        FragmentActivity activity = requireActivity();
        if (screen.lists == null || screen.lists.isEmpty()) {
            listView.setAdapter(null);
            return;
        }
        List<ScreenList> lists = screen.getClonedLists();
        prepareLists(activity, lists);
        ThemeColorizer colorizer = new ThemeColorizer(EntryPoints.get(activity.getApplicationContext(), SettingsManager.BundleManagerProvider.class).getBundleManager());
        // A single untitled list has no section header, as on any screen.
        ScreenListAdapter adapter = 1 == lists.size() && lists.get(0).title == null
                ? new SimpleListAdapter(activity, colorizer)
                : new SectionedListAdapter(activity, colorizer);
        adapter.setLists(activity, lists);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onListItemClick(adapter, parent, view, position, id));
    }
}
