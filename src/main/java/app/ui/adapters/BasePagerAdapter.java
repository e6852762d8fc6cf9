/*
 * Connects the ItemViewFactory create and bind calls to a ViewPager. Each page is built new, bound
 * once, added to the container and returned, and the page view itself serves as the key for that
 * page.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class BasePagerAdapter extends PagerAdapter implements ItemViewFactory {
    private final Context context;

    public BasePagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        final View view = createView(LayoutInflater.from(context), position, container);
        // The cache is not stored on the view's tag, so it lasts only for this one bind.
        bindView(context, view, new ViewCache(view), position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view itself as its key object.
        return view == object;
    }
}
