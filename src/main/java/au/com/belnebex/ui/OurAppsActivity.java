/*
 * Hosts one fragment chosen by the boolean "apps_and_sites" extra: SitesFragment2 when true,
 * OurAppsFragment when false or missing. The apps title is set in both cases.
 */
package au.com.belnebex.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import au.com.belnebex.R;


import app.fragments.OurAppsFragment;
import app.fragments.SitesFragment2;

public class OurAppsActivity extends SingleFragmentActivity
{
    /**
     * The intent extra key that callers set to choose the sites-style fragment.
     */
    public static String appsAndSitesExtra = "apps_and_sites";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final boolean showNewOurApps = getIntent()
                .getBooleanExtra(appsAndSitesExtra, false);
        Fragment fragment;
        if (showNewOurApps)
        {
            fragment = Fragment.instantiate(this, SitesFragment2.class.getName());
        } else
        {
            fragment = Fragment.instantiate(this, OurAppsFragment.class.getName());
        }

        setContentFragment(fragment);
        setTitle(R.string.tab_item_apps);
    }

}
