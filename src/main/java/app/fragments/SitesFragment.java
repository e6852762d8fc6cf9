/*
 * Lists four fixed sites in a ListView; tapping one opens its URL and then records an analytics
 * screen for it. createSites both returns the list for the adapter and keeps it in sites, so a
 * click position indexes the same order the adapter shows.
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

public class SitesFragment extends BaseListFragment implements AdapterView.OnItemClickListener {
	/**
	 * Set by createSites; onItemClick reads it by list position.
	 */
	private List<MoreTabModel> sites ;
	private MoreTabAdapter adapter = null;
	private View rootView;
	private ListView listView;
	
	
	private List<MoreTabModel> createSites(){
		sites = new ArrayList<MoreTabModel>();
		sites.add(new MoreTabModel(MoreTabModel.TabModel.SITE_CRICKET));
		sites.add(new MoreTabModel(MoreTabModel.TabModel.SITE_BBL_LEAGUE));
		sites.add(new MoreTabModel(MoreTabModel.TabModel.SITE_CRICKET_AUSTRALIA));
		sites.add(new MoreTabModel(MoreTabModel.TabModel.SITE_PLAY_CRICKET));
		
		return sites;
	}
	
	
	/**
	 * Only records the analytics screen for the chosen site, since opening the page happens in
	 * onItemClick; entries without a case track nothing.
	 */
	private void openSite(MoreTabModel moreTabModel) {
		switch (moreTabModel.getTabModel()) {
		
		case SITE_PLAY_CRICKET:
			AnalyticsTracker2.getInstance().trackScreen("app/menu/more/our-sites/community-site.example");
			break;
		case SITE_CRICKET:
			AnalyticsTracker2.getInstance().trackScreen("app/menu/more/our-sites/sports-site.example");
			break;
		case SITE_BBL_LEAGUE:
			AnalyticsTracker2.getInstance().trackScreen("app/menu/more/our-sites/league-site.example");
			break;
		case SITE_CRICKET_AUSTRALIA:
			AnalyticsTracker2.getInstance().trackScreen("app/menu/more/our-sites/governing-body.example");
			break;
		
		default:
			
			break;
		}
		
	}
	
	@Override
	protected View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {
		setHasOptionsMenu(true);

		rootView = inflater.inflate(R.layout.fragment_moretab_listview, null);
	    getToolbar().setTitle(R.string.tab_item_sites);
		listView = (ListView) rootView.findViewById(R.id.list_data);
		
		// Called here so sites is filled before any click can arrive.
		adapter = new MoreTabAdapter(getActivity(), createSites());
				
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// The sponsor is hidden, and the cast on the next line needs the host activity to be a
		// BaseActivity or it throws ClassCastException.
		setSponsorVisible(false);
		((BaseActivity)getActivity()).onOrientationChanged(false);


		setReceiverRegistered(false);

		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Entries with a null URL do nothing, neither opening nor tracking.
		String url = sites.get(position).getUrl();
		if (url != null) {
			AppUtils.openUrl(getActivity(), url, true);

			openSite(sites.get(position));
		}

	}


	@Override
	public void loadData(Context context) {

	}

}
