package app.ui.adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import app.fragments.SeriesFixturesFragment;

/**
 * The basic adapter used to supply tabs to the
 * model tabs in use on the app
 * <p/>
 */
public class ArticleTabPagerAdapter extends FragmentStatePagerAdapter {

    protected static class TabEntry {

        private String title;
        private Fragment fragment;

        public TabEntry(String title, Fragment fragment) {
            this.title = title;
            this.fragment = fragment;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public String getTitle() {
            return title;
        }

        public void setFragment(Fragment fragment) {
            this.fragment = fragment;
        }

    }
    private Context context;

    /**
     * TabEntries
     */
    protected List<TabEntry> tabs;

    /**
     * Constructor accepting a context and a FragmentManager
     *
     * @param context
     * @param fm
     */
    public ArticleTabPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        this.tabs = new ArrayList<TabEntry>();
    }

    /**
     * Sets a tab entry using a string resource inplace
     * of a string
     *
     * @param strResId    The string resource to display
     * @param fragment    The fragment associated with the tab
     */
    public void addTab(int strResId, Fragment fragment) {
        addEntry(context.getResources().getString(strResId), fragment);
        notifyDataSetChanged();
    }

    public void addTabWithArgs(int strResId, Fragment fragment, String competitionId, String fixtureId, boolean calledFromThemedSeries) {
        if (fragment.getArguments() == null) {
            fragment.setArguments(new Bundle());
        }
        fragment.getArguments().putString("competitionId", competitionId);
        fragment.getArguments().putString("fixtureId", fixtureId);
        fragment.getArguments().putBoolean(SeriesFixturesFragment.ARG_CALLED_FROM_THEMED_SERIES, calledFromThemedSeries);
        addEntry(context.getResources().getString(strResId), fragment);
    }

    /**
     * Add a tab entry after its been initialised
     *
     * @param title
     * @param fragment
     */
    public void addEntry(String title, Fragment fragment) {
        TabEntry entry = new TabEntry(title, fragment);
        tabs.add(entry);
    }

    /**
     * Get the index of a tab title
     *
     * @return the position of the title or -1 if not present
     */
    public int indexOfTitle(String title) {
        for (int i = 0; i < tabs.size(); i++) {
            if (title.equals(tabs.get(i).getTitle())) return i;
        }
        return -1;
    }

    /**
     * Method to supply the fragment associated
     * with a tab, if it exists.
     *
     * @param position
     * @return the fragment at the adapter position or null
     */
    @Override
    public Fragment getItem(int position) {
        if (tabs != null && tabs.size() > 0 && position < tabs.size()) {
            return tabs.get(position).getFragment();
        }
        return null;
    }

    /**
     * Get the page title
     *
     * @param position
     * @return the page title for the adapter position
     */
    @Override
    public CharSequence getPageTitle(int position) {
        if (tabs != null && tabs.size() > 0 && position < tabs.size()) {
            return tabs.get(position).getTitle();
        }
        return "";
    }

    /**
     * Replaces a fragment at a position in the adapters list
     * of tabs
     * <p/>
     * The fragment will only be displayed if the position in
     * the adapter is selected or tabs reloaded
     *
     * @param position Index of the item
     * @param fragment New fragment
     */
    public void replaceFragment(int position, Fragment fragment) {
        TabEntry entry = tabs.get(position);
        entry.setFragment(fragment);
        tabs.set(position, entry);
    }

    /**
     * Clear all tabs in the adapter
     */
    public void clearTabs() {
        tabs.clear();
    }

    /**
     * Get the number of tabs in the adapter
     *
     * @return the number of tabs
     */
    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
