/*
 * Stand-in for ViewPagerIndicator's PageIndicator (com.viewpagerindicator, served only as an apklib):
 * the members the app calls, written from its callers.
 */
package com.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

/**
 * An indicator that follows the pages of a ViewPager: the app names it PageChangeBinder.
 */
public interface PageIndicator extends app.resources.PageChangeBinder {

    void setViewPager(ViewPager view);
}
