/*
 * Lists site entries followed by app entries in a ListView, always both groups, under the
 * apps-and-sites title. Tapping an entry with a URL either launches it as an app or opens the URL,
 * depending on MoreTabModel.isApp. It then records an analytics screen for the two app kinds that
 * have a tracking path. The tabs list built in buildTabs is the adapter's data, so click positions
 * index straight into it.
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
import au.com.belnebex.util.AppUtils;

import app.core.AnalyticsTracker2;
import app.ui.adapters.MoreTabAdapter;

import java.util.ArrayList;
import java.util.List;

public class SitesFragment2 extends BaseListFragment implements AdapterView.OnItemClickListener {

    private ListView listView;

    private MoreTabAdapter adapter = null;

    private View rootView;
    private List<MoreTabModel> tabs;

    /**
     * A fixed list of eight entries, sites first; its positions are the ones onItemClick receives.
     */
    private List<MoreTabModel> buildTabs() {
        tabs = new ArrayList<>();

        tabs.add(new MoreTabModel(MoreTabModel.TabModel.SITES));
        tabs.add(new MoreTabModel(MoreTabModel.TabModel.SITE_CRICKET));
        tabs.add(new MoreTabModel(MoreTabModel.TabModel.SITE_BBL_LEAGUE));
        tabs.add(new MoreTabModel(MoreTabModel.TabModel.SITE_CRICKET_AUSTRALIA));
        tabs.add(new MoreTabModel(MoreTabModel.TabModel.SITE_PLAY_CRICKET));
        tabs.add(new MoreTabModel(MoreTabModel.TabModel.APPS));
        tabs.add(new MoreTabModel(MoreTabModel.TabModel.APP_MY_CRICKET));
        tabs.add(new MoreTabModel(MoreTabModel.TabModel.APP_MYCRICKET_SCORER));

        return tabs;
    }

    private void handleTabClick(MoreTabModel tab) {
        // Only the two app kinds have tracking paths; site kinds and any others fall to the empty
        // default.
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
     * Entries are built locally, so there is nothing to fetch.
     */
    @Override
    public void loadData(Context context) {

    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_moretab_listview, null);
        Bundle arguments = getArguments();

        // Unlike the apps-only list, the title here does not depend on arguments, because both
        // groups are always shown.
        getToolbar().setTitle(R.string.settings_apps_sites);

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
        // Entries without a URL are ignored completely, so they are neither opened nor tracked.
        if (tabs.get(position).getUrl() != null) {
            if (tabs.get(position).isApp()) {
                AppUtils.launchApp(getActivity(), tabs.get(position).getUrl());
                handleTabClick(tabs.get(position));
            } else {
                String url = tabs.get(position).getUrl();
                if (url != null) {
                    AppUtils.openUrl(getActivity(), url, true);
                    handleTabClick(tabs.get(position));
                }
            }
        }
    }
}
