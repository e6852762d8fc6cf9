/*
 * Creates an AdBannerView and starts its banner load when the view is built. Binding does nothing,
 * so the row content never depends on position.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.belnebex.ui.view.AdBannerView;

import app.ui.adapters.ItemViewFactory;
import app.ui.adapters.ViewCache;

public class PlaceholderItemFactory implements ItemViewFactory {
    @Override
    public void bindView(Context context, View view, ViewCache viewCache, int i) {
    }

    @Override
    public View createView(LayoutInflater layoutInflater, int i, ViewGroup viewGroup) {
        AdBannerView adBannerView = new AdBannerView(layoutInflater.getContext());
        adBannerView.loadAdBanner();
        return adBannerView;
    }
}
