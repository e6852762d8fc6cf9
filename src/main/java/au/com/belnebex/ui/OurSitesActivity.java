/*
 * Hosts SitesFragment as the only content and sets the sites title; nothing is read from the
 * intent.
 */
package au.com.belnebex.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import au.com.belnebex.R;


import app.fragments.SitesFragment;

public class OurSitesActivity extends SingleFragmentActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Fragment fragment = Fragment.instantiate(this, SitesFragment.class.getName());
		setContentFragment(fragment);
		setTitle(R.string.tab_item_sites);
	}
	
}
