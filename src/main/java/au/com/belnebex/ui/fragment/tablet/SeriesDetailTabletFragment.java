package au.com.belnebex.ui.fragment.tablet;

import au.com.belnebex.ui.fragment.SeriesDetailFragment;

/**
 * The series screen on tablets: the same tabs as on phones.
 */
public class SeriesDetailTabletFragment extends SeriesDetailFragment {
}
