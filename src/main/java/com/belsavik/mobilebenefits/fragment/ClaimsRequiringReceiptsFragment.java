package com.belsavik.mobilebenefits.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belsavik.mobilebenefits.activity.BaseActivity;
import com.belsavik.mobilebenefits.ppdbp.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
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
 * The claims that still need receipts: the screen's list items in a ListView. Tapping a claim
 * opens it through the owning activity (BaseActivity.openListItem), where its receipts are added.
 */
public class ClaimsRequiringReceiptsFragment extends Fragment {
    private Screen screen;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_claimsrequiringreceipts, container, false);
        listView = view.findViewById(R.id.listview_claimsrequiringreceipts);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The activity binds right after committing the transaction, before this view exists.
        if (screen != null) {
            bindLists(screen);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listView = null;
    }

    /** Keeps the screen; its claims are shown now, or once the view exists. */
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
        ThemeColorizer colorizer = new ThemeColorizer(EntryPoints.get(activity.getApplicationContext(), SettingsManager.BundleManagerProvider.class).getBundleManager());
        // A single untitled list has no section header, as on any screen.
        ScreenListAdapter adapter = 1 == lists.size() && lists.get(0).title == null
                ? new SimpleListAdapter(activity, colorizer)
                : new SectionedListAdapter(activity, colorizer);
        adapter.setLists(activity, lists);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Object item = parent.getItemAtPosition(position);
            if (item instanceof ListItem && getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).openListItem((ListItem) item);
            }
        });
    }
}
