/*
 * Shows a confirmation dialog with a title as its message and shares that title as text from the
 * positive button. show stores the title in the fragment's arguments, and Prompt reads it back
 * there when the dialog is built, so a recreated dialog keeps its title.
 */
package au.com.belnebex.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import au.com.belnebex.R;
import au.com.belnebex.util.AppUtils;

/**
 * Asks to share the title of what the screen shows; Share hands it to the system's share sheet.
 */
public final class ShareDialog {

    /**
     * Not instantiable: show is the only entry point.
     */
    private ShareDialog() {
    }

    public static void show(FragmentManager manager, String title) {
        Prompt prompt = new Prompt();
        Bundle args = new Bundle();
        args.putString("title", title);
        prompt.setArguments(args);
        prompt.show(manager, ShareDialog.class.getSimpleName());
    }

    public static class Prompt extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String title = getArguments().getString("title");
            // The same title goes in as both text arguments of AppUtils.shareText; Cancel just
            // closes.
            return new AlertDialog.Builder(getActivity())
                    .setMessage(title)
                    .setPositiveButton(R.string.share_video, (dialog, which) -> AppUtils.shareText(getActivity(), title, title))
                    .setNegativeButton(R.string.cancel, null)
                    .create();
        }
    }
}
