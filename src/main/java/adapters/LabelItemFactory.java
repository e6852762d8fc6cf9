/*
 * Creates a view that starts loading an Amazon ad as soon as it is built. bindView does nothing,
 * so the row never changes with position or recycling.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.belnebex.ui.view.AmazonAdView;

import app.ui.adapters.ItemViewFactory;
import app.ui.adapters.ViewCache;

public class LabelItemFactory implements ItemViewFactory {
    @Override
    public void bindView(Context context, View view, ViewCache viewCache, int i) {
    }

    @Override
    public View createView(LayoutInflater layoutInflater, int i, ViewGroup viewGroup) {
        AmazonAdView amazonAdView = new AmazonAdView(layoutInflater.getContext());
        amazonAdView.loadAmazonAd();
        return amazonAdView;
    }
}
