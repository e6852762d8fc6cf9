/*
 * Page change listener that can also accept a ViewPager and a second listener.
 */
package app.resources;

import androidx.viewpager.widget.ViewPager;

public interface PageChangeBinder extends ViewPager.OnPageChangeListener
{
    void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener);

    void setViewPager(ViewPager viewPager);
}
