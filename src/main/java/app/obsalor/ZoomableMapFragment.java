/*
 * Shows a zoomable map image whose URL comes from the "map_view_url" argument. The image is
 * requested sized to the screen's longer side.
 */
package app.obsalor;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.ui.view.ZoomableImageView;
import au.com.belnebex.util.UriBuilder;

import au.com.belnebex.ui.helper.ViewFinder;

public class ZoomableMapFragment extends MatchdayBaseFragment {

    private static final String TAG = ZoomableMapFragment.class.getSimpleName();
    private ViewFinder viewFinder;
    private String mapUrl;

    private void loadMapImage() {
        // On a 1080 by 1920 screen, the longer side, "1920", is sent as the h query parameter.
        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        String viewPortDimeter = "" + Math.max(size.x, size.y);
        UriBuilder uriBuilder = new UriBuilder();
        uriBuilder.appendEncodedPath(mapUrl).appendQueryParameter("h", viewPortDimeter);
        ZoomableImageView image = viewFinder.find(R.id.map_img).as(ZoomableImageView.class);
        // MATRIX scaling lets the view transform the image with its own matrix, which zooming
        // needs.
        image.setScaleType(ImageView.ScaleType.MATRIX);
        // The first character of the built string is dropped before the URL goes to the image
        // loader.
        image.setImageUrl(uriBuilder.build().toString().substring(1), CricketApp.getImageLoader());
    }

    @Override
    protected View onCreateContentView(final LayoutInflater inflater, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zoomable_map, null);
        viewFinder = new ViewFinder(view);
        // The arguments must be present and hold "map_view_url"; loadMapImage needs both this
        // value and the view finder, so it runs last.
        this.mapUrl = getArguments().getString("map_view_url");
        loadMapImage();
        return view;
    }
}
