/*
 * A dialog fragment that shows the social-sharing layout with a message field, titled after the
 * chosen sharing mode. The text and mode come from arguments set through newInstance and are read
 * in onCreate. onCreate must run before any view is built, because the title lookup uses the mode.
 * createContentView inflates the layout, wraps it in a ViewFinder for lookups, and serves both the
 * AlertDialog built in onCreateDialog and onCreateView.
 */
package app.fragments;

import au.com.belnebex.ui.helper.ViewFinder;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import au.com.belnebex.R;
import au.com.belnebex.social.ShareHelper;

public class SocialSharingDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = SocialSharingDialog.class.getSimpleName();
    private String sharingText;
    private ShareHelper.SocialSharingMode sharingMode;
    private ViewFinder viewHelper;
    private boolean isSending;

    /**
     * The empty public constructor lets the framework recreate the fragment; callers pass
     * arguments through newInstance instead.
     */
    public SocialSharingDialog() {
    }

    private View createContentView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_social_sharing, null);
        viewHelper = new ViewFinder(view);
        updateActionBarTitle();
        return view;
    }

    /**
     * Expects sharing_text and key_social_sharing_mode in args, the latter being an ordinal of
     * SocialSharingMode.
     */
    public static SocialSharingDialog newInstance(Bundle args) {
        SocialSharingDialog socialSharingDialog = new SocialSharingDialog();
        socialSharingDialog.setArguments(args);
        return socialSharingDialog;
    }

    @Override
    public void onClick(View v) {
        if (!isSending) {
            setProgressVisible(true);
            viewHelper.find(R.id.edit_sharing_message).as(EditText.class).getText().toString();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        sharingText = args.getString("sharing_text");
        // The stored int is an index into values(), so a number out of range throws. Reordering
        // the enum changes which mode a given number means.
        sharingMode = ShareHelper.SocialSharingMode.values()[args.getInt("key_social_sharing_mode")];

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog);
        builder.setView(createContentView());
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }



    private void setProgressVisible(boolean visible) {
        boolean isVisible = !visible;
        viewHelper.find(R.id.layout_progress).setVisible(isVisible);
    }

    /**
     * Uses the host activity's platform action bar, and needs sharingMode to have been set in
     * onCreate first.
     */
    private void updateActionBarTitle() {
        ActionBar actionBar = getActivity().getActionBar();
        actionBar.setTitle(sharingMode.getStringResId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView();
    }

}
