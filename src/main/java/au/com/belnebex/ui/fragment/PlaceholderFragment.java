package au.com.belnebex.ui.fragment;

import androidx.fragment.app.Fragment;

/**
 * An empty page, standing in a pager's slot until its own screen is there.
 */
public class PlaceholderFragment extends Fragment {
}
