/*
 * Shows a full-screen prize popup built from a PrizeArgs value. Callers build PrizeArgs with
 * create and its chained setters, then call show. The values travel as a Bundle set as the
 * fragment's arguments and are read back in onCreateDialog through bindViews. bindViews fills the
 * image, title, info and a disclaimer with one tappable link. Touching outside the dialog does not
 * close it; the close button and the back key both find the fragment by its tag and dismiss it.
 */
package app.obsalor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import au.com.belnebex.ui.helper.ViewFinder;
import app.prefs.AppPreferences;
import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.ui.view.ClickableTextView;
import au.com.belnebex.util.FadeInNetworkImageView;
import au.com.belnebex.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CongratulationsDialog extends DialogFragment
        implements View.OnClickListener, ClickableTextView.SpanClickListener {
    /**
     * The lookup key for both show and dismissByTag, so the fragment added here is the one found
     * later.
     */
    private static final String tag = CongratulationsDialog.class.getSimpleName();
    /**
     * Static, so it is shared by all instances; measureScreen overwrites it on each bind.
     */
    private static Point screenSize;
    private ViewFinder holder;
    private PrizeArgs args;

    /**
     * The dialog is looked up through the fragment manager rather than dismissing this directly;
     * nothing happens if no fragment carries the tag.
     */
    private void dismissByTag(String tag) {
        DialogFragment dialogFragment = (DialogFragment) getFragmentManager().findFragmentByTag(tag);

        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }

    /**
     * Must run after holder is set in onCreateDialog, since every view lookup goes through it.
     * getArguments is expected to hold the Bundle from PrizeArgs.toBundle.
     */
    private void bindViews() {
        args = PrizeArgs.fromBundle(getArguments());
        measureScreen(getActivity());

        holder.find(R.id.action_close).setClickListener(this);

        // An empty or missing field leaves that view as inflated from the layout, so a partial
        // PrizeArgs still shows the layout's default content.
        if (!TextUtils.isEmpty(args.getImageUrl(args))) {
            holder.find(R.id.prize_image)
                    .getView(FadeInNetworkImageView.class)
                    .setImageUrl(args.getImageUrl(args), CricketApp.getImageLoader());
        }

        if (!TextUtils.isEmpty(args.getTitle(args))) {
            holder.find(R.id.title).setText(args.getTitle(args));
        }
        if (!TextUtils.isEmpty(args.getInfo(args))) {
            holder.find(R.id.info).setText(args.getInfo(args));
        }

        // Span id 0 is the value onSpanClick checks before opening the competitions page.
        ClickableTextView.LinkSpan linkSpan = new ClickableTextView.LinkSpan("league.example/competitions", 0, this);
        List<ClickableTextView.LinkSpan> linkSpans = new ArrayList<>();
        linkSpans.add(linkSpan);

        ClickableTextView clickableTextView = holder.find(R.id.prize_claim_disclaimer).getView(ClickableTextView.class);
        // LinkMovementMethod is needed for taps on the span to reach onSpanClick instead of being
        // ignored by the TextView.
        clickableTextView.setMovementMethod(LinkMovementMethod.getInstance());
        clickableTextView.setLinkText(getResources().getString(R.string.txt_pb_win_disclaimer), linkSpans, getResources().getColor(R.color.white));
    }

    /**
     * Stores the display size with the shorter side in x and the longer in y, so it does not
     * depend on orientation: 1920x1080 and 1080x1920 both give x=1080, y=1920.
     */
    private static void measureScreen(Activity activity) {
        screenSize = new Point();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenSize.x = Math.min(size.x, size.y);
        screenSize.y = Math.max(size.x, size.y);
    }

    /**
     * Shows the dialog and, only if a ObsaLor is already stored, writes the prize image URL into
     * its subtitle and the prize info into its title, then saves it.
     */
    public static void show(FragmentActivity ctx, PrizeArgs args) {
        // A null activity silently does nothing, and then the stored ObsaLor is not updated
        // either.
        if (ctx != null) {
            FragmentTransaction ft = ctx.getSupportFragmentManager().beginTransaction();
            CongratulationsDialog commentDialog = new CongratulationsDialog();
            // The fragment gets its own Bundle, so the values survive the fragment being recreated
            // and are parsed back in bindViews.
            commentDialog.setArguments(args.toBundle());
            // Showing through a new transaction commits it, so the dialog is added under tag
            // before the preference update below runs.
            commentDialog.show(ft, tag);
            String baySubtitle = PrizeArgs.getImageUrl(args);
            String prizeInfo = PrizeArgs.getInfo(args);
            AppPreferences.ObsaLor bay = AppPreferences.getInstance(ctx).getObsaLor();
            if (bay != null) {
                bay.subtitle = baySubtitle;
                bay.title = prizeInfo;
                AppPreferences.getInstance(ctx).saveObsaLor(bay);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_close:
                dismissByTag(tag);
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout is inflated with no parent, so its root layout params come from the window
        // size set in onStart.
        Dialog dialog = new Dialog(getActivity(), R.style.ObsaLorCongratulationTheme);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_playerbays_congratulations, null);

        holder = new ViewFinder(view);
        bindViews();

        dialog.setContentView(view);
        // Both flags keep outside taps and the default back handling from closing the dialog; the
        // key listener set in onResume handles back instead.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is set in onResume because getDialog is only non-null once the dialog
        // exists.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> CongratulationsDialog.this.onKey(dialog, keyCode, event));
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // MATCH_PARENT with a transparent background lets the inflated layout draw its own
            // full-screen backdrop.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Consumes the back key and returns true so the event goes no further; any other key returns
     * false and keeps its default handling.
     */
    private boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissByTag(tag);
            return true;
        }
        return false;
    }

    @Override
    public void onSpanClick(int spanId, String spanText) {
        if (spanId == 0) {
            AppUtils.openUrl(getContext(), "https://www.league.example/competitions", false);
        }
    }

    /**
     * Chained builder for the dialog's three strings. Values are round-tripped through a Bundle
     * under fixed keys, and parse must use the same keys as toBundle.
     */
    public static class PrizeArgs {

        private String title;
        private String imageUrl;
        private String info;
        private Bundle bundle;

        static String getInfo(PrizeArgs args) {
            return args.info;
        }

        static String getImageUrl(PrizeArgs args) {
            return args.imageUrl;
        }

        static String getTitle(PrizeArgs args) {
            return args.title;
        }

        /**
         * Missing keys give null fields, which bindViews treats like empty strings.
         */
        private static PrizeArgs parse(Bundle b) {
            PrizeArgs res = new PrizeArgs();
            res.setTitle(b.getString("key_title"));
            res.setImageUrl2(b.getString("key_prize_image"));
            res.setInfo(b.getString("key_info"));

            return res;
        }

        static PrizeArgs fromBundle(Bundle bundle) {
            return parse(bundle);
        }

        /**
         * Builds a new Bundle on each call and keeps it in the bundle field; later setter calls do
         * not change a Bundle already handed out.
         */
        private Bundle toBundle() {
            bundle = new Bundle();
            bundle.putString("key_title", title);
            bundle.putString("key_prize_image", imageUrl);
            bundle.putString("key_info", info);
            return bundle;
        }

        static Bundle bundleOf(PrizeArgs args) {
            return args.toBundle();
        }

        private PrizeArgs() {
        }

        /**
         * Example: create().setTitle(t).setInfo(i).setImageUrl2(u).show(activity).
         */
        public static PrizeArgs create() {
            return new PrizeArgs();
        }

        public PrizeArgs setInfo(String info) {
            this.info = info;
            return this;
        }

        public PrizeArgs setImageUrl2(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public PrizeArgs setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Shortcut for CongratulationsDialog.show with this instance.
         */
        public void show(FragmentActivity ctx) {
            CongratulationsDialog.show(ctx, PrizeArgs.this);
        }

    }


}
