/*
 * Shows a bottom sheet asking the user to rate the app, which cannot be cancelled and is expanded
 * fully when shown. Its three buttons are looked up in onViewCreated, wired in onResume and
 * unwired in onStop, so clicks are handled only between those calls. Yes opens the app's store
 * listing. No opens an email composer with a preset recipient and subject. Not interested only
 * closes the sheet. Every choice dismisses the sheet, since back presses and outside taps do not
 * cancel it.
 */
package app.fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import au.com.belnebex.R;
import au.com.belnebex.util.AppUtils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class RateAppBottomSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private Button yesButton;
    private Button noButton;
    private Button notInterestedButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setCancelable(false) blocks dismissal by back press or outside touch, so only a button
        // choice closes the sheet.
        setCancelable(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Listeners are set here rather than in onViewCreated and cleared in onStop, so a stopped
        // sheet ignores clicks.
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        notInterestedButton.setOnClickListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        yesButton.setOnClickListener(null);
        noButton.setOnClickListener(null);
        notInterestedButton.setOnClickListener(null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        yesButton = view.findViewById(R.id.bsdYes);
        noButton = view.findViewById(R.id.bsdNo);
        notInterestedButton = view.findViewById(R.id.bsdNotInterested);

        // Expanding on show displays the whole sheet at once instead of the collapsed default.
        final Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setOnShowListener(dialogInterface -> {
                expandSheet(dialogInterface);
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false; the fragment framework adds the view itself and passes it on to
        // onViewCreated.
        return inflater.inflate(R.layout.fragment_bsd, container, false);
    }

    private static void expandSheet(DialogInterface dialogInterface) {
        final BottomSheetDialog dialog = (BottomSheetDialog) dialogInterface;
        // design_bottom_sheet is the material library's sheet container id; if it is absent, the
        // sheet keeps its default state.
        final FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            BottomSheetBehavior<FrameLayout> bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bsdYes:
                if (getActivity() != null) {
                    try {
                        // The store URI is the prefix resource followed by this app's package
                        // name.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getString(R.string.google_play_store_intent_prefix) + getActivity().getPackageName()))
                        );
                    } catch (ActivityNotFoundException anfe) {
                        // Without a matching activity the failure is only recorded as a tracked
                        // screen, and the sheet still dismisses below.
                        AppUtils.trackScreen("Playstore activity not found");
                    }
                }

                dismiss();
                break;
            case R.id.bsdNo:
                // ACTION_SENDTO uses the data URI from email_intent_prefix. The recipient array
                // and subject come from string resources, and a missing handler is tracked like
                // the store case.
                Intent sendTo = new Intent(Intent.ACTION_SENDTO);

                String uriText = getString(R.string.email_intent_prefix);
                Uri uri = Uri.parse(uriText);
                sendTo.setData(uri);
                sendTo.putExtra(Intent.EXTRA_EMAIL, new String[]{
                        getString(R.string.email_address)});
                sendTo.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
                try {
                    startActivity(sendTo);
                } catch (ActivityNotFoundException anfe) {
                    AppUtils.trackScreen("Email activity not found");
                }

                dismiss();
                break;
            case R.id.bsdNotInterested:
                dismiss();
                break;
            default:
                break;
        }
    }
}
