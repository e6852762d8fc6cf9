/*
 * Shows the user's bay and its assigned player, built from the ObsaLor record that the earlier
 * screens saved in AppPreferences. loadData starts a PlayerInfoLoader for the saved player id.
 * onDataLoaded then fills the texts with the player's name and, when no image URL was saved, shows
 * the loaded image. onResume refreshes the notification and reward views each time the screen
 * comes back. Clicks open a notification info dialog, a player facts dialog or a congratulation
 * dialog.
 */
package app.obsalor;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.util.Dismissible;

import com.android.volley.toolbox.NetworkImageView;

import loader.ArticleListener;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.matchday.PlayerInfo;
import app.matchday.PlayerInfoLoader;
import app.prefs.AppPreferences;

import au.com.belnebex.ui.helper.ViewFinder;

import dialog.MessageDialog;

public class BayYourFragment extends MatchdayBaseFragment implements View.OnClickListener, Dismissible, ArticleListener {
    private static final String TAG = BayYourFragment.class.getName();
    private ViewFinder views;
    private boolean loaded;
    /**
     * Stays null when loadData finds no player id, since no loader is created then.
     */
    private PlayerInfoLoader playerInfo;

    /**
     * Returns the loader itself as the PlayerInfo, or null before this load completes or when no
     * players were found, so callers must check for null.
     */
    private PlayerInfo getSelectedPlayer() {
        return (loaded && playerInfo.hasPlayers()) ? playerInfo : null;
    }

    /**
     * Splits on single spaces and returns the first word, e.g. "first second" gives "first"; null
     * or empty input gives "".
     */
    private String firstWord(String source) {
        String first = "";
        if (!TextUtils.isEmpty(source)) {
            String words[] = source.split(" ");
            if (words != null && words.length > 1) {
                first = words[0];
            }
        }
        return first;
    }

    private boolean hasNotificationPermission() {
        boolean isEnabled = false;
        AppOpsManager manager = (AppOpsManager) getContext().getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo info = getContext().getApplicationInfo();
        String pkg = getContext().getApplicationContext().getPackageName();
        int uid = info.uid;

        // checkOpNoThrow and OP_POST_NOTIFICATION are hidden API, so they are reached by reflection
        try {
            Class noDispatchClass = Class.forName(AppOpsManager.class.getName());
            Class paramTypes[] = new Class[3];
            paramTypes[0] = int.class;
            paramTypes[1] = int.class;
            paramTypes[2] = String.class;
            Method dispatchMethod = noDispatchClass.getMethod("checkOpNoThrow", paramTypes);

            Field messageCpyField = noDispatchClass.getDeclaredField("OP_POST_NOTIFICATION");
            // The field is static, so the argument passed to get is ignored and the constant's
            // value is read.
            int value = (int) messageCpyField.get(Integer.class);

            Object[] args = new Object[3];
            args[0] = value;
            args[1] = uid;
            args[2] = pkg;

            // The result is an app-ops mode, and only MODE_ALLOWED counts as enabled.
            int mode = ((Integer) dispatchMethod.invoke(manager, args));
            isEnabled = (mode == AppOpsManager.MODE_ALLOWED);
        } catch (NoSuchFieldException | IllegalAccessException | ClassNotFoundException | NoSuchMethodException | InvocationTargetException e) {
        }
        return isEnabled;
    }

    private void setupViews() {
        views.find(R.id.text_pb_partof_notification_msg).setClickListener(this);
        views.find(R.id.btn_pb_about_player).setClickListener(this).setVisible(true);
        views.find(R.id.btn_pb_yourbay_ar).setClickListener(this).setVisible(true);
        views.find(R.id.text_pb_view_reward).setClickListener(this).setVisible(true);

        // Fills the texts with the "Player" placeholder until the real name arrives in
        // onDataLoaded.
        updateTexts("");

        showTitle(getString(R.string.txt_title_your_bay));
        showStatusBar();
        findBottomBar().setBackgroundResource(R.drawable.sponsor_footer_grad);

        AppPreferences.ObsaLor obsaLor = AppPreferences.getInstance(getActivity()).getObsaLor();
        // A saved image URL shows at once, without waiting for the loader.
        if (!TextUtils.isEmpty(obsaLor.imageUrl)) {
            views.find(R.id.player_bay_img).getViewAs(NetworkImageView.class).setImageUrl(obsaLor.imageUrl, CricketApp.getImageLoader());
        }
    }

    private void openThankYou() {
        String title = "";
        String message = "";
        AppPreferences.ObsaLor obsaLor = AppPreferences.getInstance(getActivity()).getObsaLor();
        if (obsaLor != null) {
            // An empty subtitle or title leaves the matching dialog text as "".
            if (!TextUtils.isEmpty(obsaLor.subtitle)) message = obsaLor.subtitle;
            if (!TextUtils.isEmpty(obsaLor.title)) title = obsaLor.title;

        }

        MessageDialog.create().setMessage(message).setHeader(getString(R.string.txt_pb_congratulation)).setTitle(title).show(getActivity());
        getNavigator().trackPage(getActivity(), "/matchday/thankyou", "/matchday/thankyou");
    }

    private void sharePlayer() {
        PlayerInfo playerInfo = getSelectedPlayer();
        if (playerInfo != null) {
            FunFactsDialog.FunFactsArgs.create().setPlayer(playerInfo).show(getActivity());
        }
    }

    /**
     * An OK button with no listener just closes the dialog.
     */
    private void showDialog(int title, int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.alert_btn_label_ok, null);
        builder.show();
    }

    /**
     * An empty fullName makes both names "Player"; otherwise firstName is the first word of
     * fullName.
     */
    private void updateTexts(String fullName) {
        String firstName = "Player";

        if (!TextUtils.isEmpty(fullName)) {
            firstName = firstWord(fullName);
        } else {
            fullName = "Player";
        }

        views.find(R.id.btn_pb_yourbay_ar).setText(getString(R.string.txt_pb_ar_view, firstName));
        views.find(R.id.text_pb_partof_big_msg).setText(getString(R.string.txt_md_bay_title_info, fullName));
        views.find(R.id.text_pb_partof_outstanding_msg).setText(getString(R.string.txt_md_outstanding, firstName));
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.playersbay_yourbay, null);
        views = new ViewFinder(rootView);

        setupViews();

        return rootView;
    }

    @Override
    public void loadData(Context context) {
        // Reset so that getSelectedPlayer returns null until this load completes.
        loaded = false;
        int playerId = 0;
        AppPreferences.ObsaLor obsaLor = AppPreferences.getInstance(getActivity()).getObsaLor();
        // count holds the player id saved before navigating, and it is only read when a bay name
        // is also saved.
        if (obsaLor != null && !TextUtils.isEmpty(obsaLor.fullName)) {
            playerId = obsaLor.count;
        }

        // With id 0 no loader is attached, and the texts keep the placeholder.
        if (playerId != 0) {
            playerInfo = new PlayerInfoLoader(getContext(), this, this, playerId);
            attachPresenter(playerInfo);
        }
    }

    @Override
    public void onDataLoaded() {
        loaded = true;

        if (playerInfo.hasPlayers() && !TextUtils.isEmpty(playerInfo.getPlayerName())) {
            updateTexts(playerInfo.getPlayerName());

            // The loaded image is used only when no URL was saved, so a saved image is never
            // replaced.
            if (TextUtils.isEmpty(AppPreferences.getInstance(getActivity()).getObsaLor().imageUrl)) {
                if (playerInfo != null && !TextUtils.isEmpty(playerInfo.getPlayerImage())) {
                    views.find(R.id.player_bay_img).getViewAs(NetworkImageView.class).setImageUrl(playerInfo.getPlayerImage(), CricketApp.getImageLoader());
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_pb_partof_notification_msg:
                showDialog(R.string.dlg_title_md_notification, R.string.dlg_info_md_notification);
                break;
            case R.id.btn_pb_about_player:
                sharePlayer();
                break;

            case R.id.text_pb_view_reward:
                openThankYou();
                break;
        }
    }

    @Override
    public boolean isDismissable() {
        getActivity().finish();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on each resume so that a change made in system settings shows when the user
        // returns.
        if (hasNotificationPermission()) {
            views.find(R.id.text_pb_partof_notification_msg).setVisible(true);
            views.find(R.id.text_pb_notification_enabled).setTextRes(R.string.txt_md_notification_enabled);
        } else {
            views.find(R.id.text_pb_partof_notification_msg).setVisible(false);
            views.find(R.id.text_pb_notification_enabled).setTextRes(R.string.txt_md_notification_disabled);
        }

        AppPreferences.ObsaLor obsaLor = AppPreferences.getInstance(getActivity()).getObsaLor();
        // When a reward title is saved, the view-reward link is hidden and the notification texts
        // are made visible, even if the permission check above hid the message.
        if (obsaLor != null && !TextUtils.isEmpty(obsaLor.title)) {
            views.find(R.id.text_pb_view_reward).setVisible(false);
            views.find(R.id.text_pb_notification_enabled).setVisible(true);
            views.find(R.id.text_pb_partof_notification_msg).setVisible(true);
        } else {
            views.find(R.id.text_pb_view_reward).setVisible(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
