/*
 * Shows a one-button alert, styled with MyDialogTheme, saying that a Chrome or Samsung browser is
 * needed; pressing OK only closes it.
 */
package au.com.belnebex.components.home.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import au.com.belnebex.R;

public class UnsupportedBrowserDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        builder.setTitle("Unsupported browser");
        builder.setIcon(R.drawable.ic_main);
        builder.setMessage("A Chrome or Samsung browser is required for this action.")
                .setPositiveButton(R.string.alert_btn_label_ok, (dialog, which) -> onPositiveClicked(dialog, which));

        return builder.create();
    }

    /**
     * Calls DialogFragment.dismiss rather than the dialog's own dismiss, so the fragment is
     * removed as well.
     */
    private void onPositiveClicked(DialogInterface dialog, int which) {
        dismiss();
    }
}
