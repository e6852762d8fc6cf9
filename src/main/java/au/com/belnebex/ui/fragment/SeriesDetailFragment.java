package au.com.belnebex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import app.fragments.SeriesFragment2;

/**
 * The series screen of SeriesDetailActivity: the series tabs of SeriesFragment2, given the series by its launch extras.
 */
public class SeriesDetailFragment extends SeriesFragment2 {

    @Override
    protected View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        Bundle args = getArguments();
        args.putString("competitionId", args.getString("seriesId"));
        args.putString("tourName", args.getString("seriesName"));
        args.putString("tourLogo", args.getString("seriesLogo"));
        args.putString("tourDate", args.getString("seriesDateRange"));
        return super.onCreateContentView(inflater, savedInstanceState);
    }
}
