package app.fragments;

import android.os.Bundle;

import au.com.belnebex.ui.MainActivity;

public class NotificationSettingsFragment extends WebViewFragment {

    @Override
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
        setSponsorVisible(false);
        ((MainActivity)getActivity()).setNavigationVisible(false);
        setReceiverRegistered(false);
    }
}
