/*
 * Lists app entries, and optionally site entries, as MoreTabModel rows in a ListView and launches
 * the tapped entry. buildTabs fills the tabs field, and that same list backs the adapter, so click
 * positions index straight into it. A boolean argument keyed by OurAppsActivity.appsAndSitesExtra
 * decides both the toolbar title and whether the site entries are appended after the app entries.
 * Taps on the two app entries that have tracking paths also record an analytics screen view.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import au.com.belnebex.R;
import au.com.belnebex.api.model.MoreTabModel;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.ui.OurAppsActivity;
import au.com.belnebex.util.AppUtils;

import app.core.AnalyticsTracker2;
import app.ui.adapters.MoreTabAdapter;

import java.util.ArrayList;
import java.util.List;

public class OurAppsFragment extends BaseListFragment implements AdapterView.OnItemClickListener {

    private ListView listView;

    private MoreTabAdapter adapter = null;

    private View rootView;
    /**
     * This is the same list instance given to the adapter; replacing it without a new adapter
     * would make click positions point into a different list.
     */
    private List<MoreTabModel> tabs;

    /**
     * Order matters, because positions in this list are the positions onItemClick receives.
     * Without the flag the list has three entries; with it, eight.
     */
    private List<MoreTabModel> buildTabs() {
        tabs = new ArrayList<>();

        tabs.add(new MoreTabModel(MoreTabModel.TabModel.APPS));
        tabs.add(new MoreTabModel(MoreTabModel.TabModel.APP_MY_CRICKET));
        tabs.add(new MoreTabModel(MoreTabModel.TabModel.APP_MYCRICKET_SCORER));

        Bundle arguments = getArguments();
        if(arguments != null && arguments.getBoolean(OurAppsActivity.appsAndSitesExtra)) {
            tabs.add(new MoreTabModel(MoreTabModel.TabModel.SITES));
            tabs.add(new MoreTabModel(MoreTabModel.TabModel.SITE_CRICKET));
            tabs.add(new MoreTabModel(MoreTabModel.TabModel.SITE_BBL_LEAGUE));
            tabs.add(new MoreTabModel(MoreTabModel.TabModel.SITE_CRICKET_AUSTRALIA));
            tabs.add(new MoreTabModel(MoreTabModel.TabModel.SITE_PLAY_CRICKET));
        }
        return tabs;
    }

    private void handleTabClick(MoreTabModel tab) {
        // Only the two app kinds are tracked; every other kind falls through to the empty default.
        switch (tab.getTabModel()) {

            case  APP_MY_CRICKET:
                AnalyticsTracker2.getInstance().trackScreen("app/menu/more/our-apps/mycricket");
                break;
            case  APP_MYCRICKET_SCORER:
                AnalyticsTracker2.getInstance().trackScreen("app/menu/more/our-apps/scorer");
                break;
            default:

                break;
        }
    }

    /**
     * Entries are built locally when the view is created, so there is nothing to fetch.
     */
    @Override
    public void loadData(Context context) {

    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_moretab_listview, null);
        Bundle arguments = getArguments();

        if(arguments != null && arguments.getBoolean(OurAppsActivity.appsAndSitesExtra)) {
            getToolbar().setTitle(R.string.settings_apps_sites);
        } else {
            getToolbar().setTitle(R.string.tab_item_apps);
        }

        listView = (ListView) rootView.findViewById(R.id.list_data);
        adapter = new MoreTabAdapter(getActivity(), buildTabs());

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        setSponsorVisible(false);
        ((BaseActivity)getActivity()).onOrientationChanged(false);
        setReceiverRegistered(false);

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every tapped entry goes to launchApp whatever its kind; only the tracking step depends
        // on the kind.
        AppUtils.launchApp(getActivity(), tabs.get(position).getUrl());
        handleTabClick(tabs.get(position));
    }
}
