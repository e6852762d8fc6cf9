/*
 * Shows a full-screen dialog with a player's image and a list of fun facts. The caller packs a
 * PlayerInfo into a Bundle through FunFactsArgs.setPlayer and shows the dialog. bindViews turns
 * that Bundle back into a PlayerInfo view of it and hands it to FactsAdapter. The adapter lists
 * one header row for name, style and handle, then one row for each fact. A Handler task re-runs
 * loadPlayer every two minutes while the dialog is resumed and is removed in onPause. When a
 * loader reports players, they replace the bundle-based player and the list is rebound. Tapping
 * the root container or pressing back dismisses the dialog by tag.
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
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.belnebex.ui.helper.ViewFinder;
import app.matchday.PlayerInfo;
import app.matchday.PlayerInfoLoader;
import au.com.belnebex.CricketApp;
import au.com.belnebex.R;

import com.android.volley.toolbox.NetworkImageView;

import errors.ErrorCallback;

import java.util.ArrayList;
import java.util.List;

public class FunFactsDialog extends DialogFragment
        implements View.OnClickListener {
    private Handler handler = new Handler();
    /**
     * Each run calls loadPlayer, which posts this task again, so the refresh keeps repeating until
     * onPause removes it.
     */
    private Runnable refreshTask = () -> loadPlayer();
    /**
     * The same string as CongratulationsDialog's tag; show and dismissByTag here both use it.
     */
    private static final String tag = CongratulationsDialog.class.getSimpleName();
    private static Point screenSize;
    private ViewFinder holder;
    /**
     * Created up front so bindViews can call toPlayer on it, which replaces its Bundle with the
     * fragment's arguments.
     */
    private FunFactsArgs args = FunFactsArgs.create();
    private PlayerInfoLoader playerLoader;
    private RecyclerView recyclerView;

    public FunFactsDialog() {
    }

    private FactsAdapter adapter;
    private PlayerInfo player;


    private void dismissByTag(String tag) {
        DialogFragment dialogFragment = (DialogFragment) getFragmentManager().findFragmentByTag(tag);

        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }

    /**
     * Requires holder to be set, so it runs from onCreateDialog after the ViewFinder is built. The
     * adapter is attached before bindPlayer so the first update already reaches the list.
     */
    private void bindViews() {
        measureScreen(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, player stays null and bindPlayer leaves the list empty.
            player = args.toPlayer(bundle);
        }
        adapter = new FactsAdapter();
        recyclerView = holder.find(R.id.funfact_list).getView(RecyclerView.class);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        bindPlayer();
    }


    /**
     * Stores the shorter display side in x and the longer in y; for example 2400x1080 gives
     * x=1080, y=2400.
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
     * Runs when the loader reports it is ready; the loader itself serves as the PlayerInfo,
     * replacing the bundle-based player only if it has players.
     */
    private void onLoaderReady() {
        if (playerLoader.hasPlayers()) {
            player = playerLoader;
            bindPlayer();
        }

    }

    private static void onPlayerFetched(ErrorCallback error) {
    }

    /**
     * A player built by FunFactsArgs.toPlayer reports id 0, so for that player no loader is
     * started and the method only schedules the next run.
     */
    private void loadPlayer() {
        if (player != null && player.getPlayerId() != 0) {
            playerLoader = new PlayerInfoLoader(getContext(), () -> onLoaderReady(), err -> onPlayerFetched(err), player.getPlayerId());
            playerLoader.load(this);
        }
        scheduleRefresh();
    }

    private void scheduleRefresh() {
        // Two minutes between runs. onResume and each loadPlayer both post the task, and onPause
        // removes every pending copy.
        handler.postDelayed(refreshTask, DateUtils.MINUTE_IN_MILLIS * 2);
    }

    public static void show(FragmentActivity ctx, FunFactsArgs args) {
        if (ctx != null) {
            FragmentTransaction ft = ctx.getSupportFragmentManager().beginTransaction();
            FunFactsDialog commentDialog = new FunFactsDialog();
            // The Bundle is the one held by args itself, not a copy, so later setPlayer calls on
            // the same args change it too.
            commentDialog.setArguments(args.toBundle());
            commentDialog.show(ft, tag);

        }
    }

    /**
     * Does nothing without a player. The header image is only set when a URL is present; otherwise
     * the layout's default stays.
     */
    private void bindPlayer() {
        if (player != null) {
            if (!TextUtils.isEmpty(player.getPlayerImage())) {
                holder.find(R.id.img_funfacts_head)
                        .getView(NetworkImageView.class)
                        .setImageUrl(player.getPlayerImage(), CricketApp.getImageLoader());
            }
            adapter.update(player);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The click listener is on the root container, so a tap anywhere on it dismisses the
            // dialog.
            case R.id.container_parent:
                dismissByTag(tag);
                break;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.ObsaLorCongratulationTheme);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.playersbay_funfacts, null);

        holder = new ViewFinder(view);
        // The listener is attached before bindViews so it is in place however binding goes.
        view.findViewById(R.id.container_parent).setOnClickListener(this);
        bindViews();

        dialog.setContentView(view);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the refresh cycle each time the dialog resumes; the first loadPlayer run comes
        // two minutes later.
        scheduleRefresh();
        getDialog().setOnKeyListener((dialog, keyCode, event) -> FunFactsDialog.this.onKey(dialog, keyCode, event));
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissByTag(tag);
            return true;
        }
        return false;
    }


    /**
     * Carries the player's fields in a Bundle under fixed keys. setPlayer writes them and toPlayer
     * reads them back through an anonymous PlayerInfo.
     */
    public static class FunFactsArgs {

        private Bundle bundle = new Bundle();

        private FunFactsArgs() {
        }

        /**
         * The returned PlayerInfo reads the Bundle on every call rather than copying values, so it
         * reflects whatever Bundle this args holds at that time. String getters fall back to ""
         * for missing keys, while getFunFacts returns null when no list was stored.
         */
        public PlayerInfo toPlayer(Bundle bundle) {
            this.bundle = bundle;
            return new PlayerInfo() {
                @Override
                public List<String> getFunFacts() {
                    return getBundle(FunFactsArgs.this).getStringArrayList("key_fun_facts");
                }

                @Override
                public int getPlayerId() {
                    return 0;
                }

                @Override
                public String getPlayerImage() {
                    return getBundle(FunFactsArgs.this).getString("key_player_image", "");
                }

                @Override
                public String getPlayerName() {
                    return getBundle(FunFactsArgs.this).getString("key_player_name", "");
                }

                @Override
                public String getPlayingStyle() {
                    return getBundle(FunFactsArgs.this).getString("key_player_style", "");
                }

                @Override
                public String getTwitterHandle() {
                    return getBundle(FunFactsArgs.this).getString("key_player_twitter", "");
                }
            };
        }

        /**
         * A null playerInfo leaves the Bundle unchanged. The fun facts list is cast to ArrayList,
         * so getFunFacts must return an ArrayList or null.
         */
        public FunFactsArgs setPlayer(PlayerInfo playerInfo) {
            if (playerInfo != null) {
                bundle.putString("key_player_image", playerInfo.getPlayerImage());
                bundle.putString("key_player_name", playerInfo.getPlayerName());
                bundle.putString("key_player_style", playerInfo.getPlayingStyle());
                bundle.putString("key_player_twitter", playerInfo.getTwitterHandle());
                bundle.putStringArrayList("key_fun_facts", (ArrayList<String>) playerInfo.getFunFacts());
            }
            return this;
        }

        static Bundle getBundle(FunFactsArgs args) {
            return args.bundle;
        }

        public static FunFactsArgs create() {
            return new FunFactsArgs();
        }

        public Bundle toBundle() {
            return bundle;
        }


        public void show(FragmentActivity ctx) {
            FunFactsDialog.show(ctx, FunFactsArgs.this);
        }

    }


    /**
     * Rows are kept in items with the header first. getItemViewType derives the type from position
     * alone (0 for the header, 1 otherwise), so update must always put the header at index 0.
     */
    private static class FactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<FactRow> items = new ArrayList<>();
        private String playerName;
        private String playingStyle;
        private String twitterHandle;

        /**
         * A null player leaves the current rows in place. A player with null fun facts clears the
         * list to zero rows, so not even the header is shown.
         */
        public void update(PlayerInfo player) {
            if (player == null) {
                return;
            }
            playerName = player.getPlayerName();
            playingStyle = player.getPlayingStyle();
            twitterHandle = player.getTwitterHandle();

            items.clear();
            if (player.getFunFacts() != null) {
                // The header row packs name, style and handle separated by "~~"
                StringBuilder sbPlayer = new StringBuilder();
                // Empty parts become a single space so each part stays non-empty. String.split
                // drops trailing empty strings, so "Name~~~~" would split into one element and
                // bind would fail on data[1]; "Name~~ ~~ " gives three.
                if (TextUtils.isEmpty(playerName)) {
                    sbPlayer.append(" ");
                } else {
                    sbPlayer.append(playerName);
                }
                sbPlayer.append("~~");
                if (TextUtils.isEmpty(playingStyle)) {
                    sbPlayer.append(" ");
                } else {
                    sbPlayer.append(playingStyle);
                }
                sbPlayer.append("~~");
                if (TextUtils.isEmpty(twitterHandle)) {
                    sbPlayer.append(" ");
                } else {
                    sbPlayer.append(twitterHandle);
                }
                items.add(new FactRow(0, sbPlayer.toString()));
                for (String fact : player.getFunFacts()) {
                    items.add(new FactRow(1, fact));
                }
            }

            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FactRow item = items.get(position);
            ((BaseViewHolder) holder).bind(item);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Any type other than 0 or 1 returns null; getItemViewType only yields those two.
            switch (viewType) {
                case 0: {
                    View text = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_funfcats_header, null, false);
                    return new PlayerHeaderViewHolder(text);
                }
                case 1: {
                    View text = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_funfcats_text, null, false);
                    return new FactViewHolder(text);
                }
            }
            return null;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        @Override
        public int getItemViewType(int position) {
            switch (position) {
                case 0:
                    return 0;
            }
            return 1;
        }
    }

    private static final class FactRow {
        public int type;
        public String text;

        FactRow(int type, String text) {

            this.type = type;
            this.text = text;
        }
    }

    private abstract static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void bind(FactRow row);
    }

    /**
     * Shows the packed header row; the handle view is hidden when the third part is blank.
     */
    private static class PlayerHeaderViewHolder extends BaseViewHolder {

        public TextView nameView;
        public TextView twitterView;
        public TextView typeView;

        public PlayerHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txt_player_name);
            twitterView = itemView.findViewById(R.id.txt_player_twitter);
            typeView = itemView.findViewById(R.id.txt_player_type);
        }

        @Override
        public void bind(FactRow row) {

            // Relies on update's packing to always give three parts. For example, "Ann~~Spin~~ "
            // gives the name "Ann", the style "Spin", and a hidden handle view, since " " trims to
            // empty.
            String[] data = row.text.split("~~");
            nameView.setText(data[0]);
            typeView.setText(data[1]);
            if (data[2].trim().length() == 0) twitterView.setVisibility(View.GONE);
            else {
                twitterView.setVisibility(View.VISIBLE);
                twitterView.setText(data[2]);
            }
        }
    }

    private static class FactViewHolder extends BaseViewHolder {

        private TextView textView;

        public FactViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.fun_fact_item_text);
        }

        @Override
        public void bind(FactRow row) {
            textView.setText(row.text);
        }
    }
}
