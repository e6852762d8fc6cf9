/*
 * Builds one plain TextView from the fragment's string arguments. Six of the declared keys are
 * read in the order of the array. Each non-empty value gets its own line, and the result is
 * trimmed.
 */
package au.com.belnebex.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * The player profile's content, under the argument keys that PlayerProfileActivity.Builder fills:
 * it lists the player's name, team, position, batting and bowling style and country, skipping the
 * empty ones.
 */
public class BundleKeys extends Fragment {
    public static final String PLAYER_NAME = "player_name";
    public static final String TEAM_NAME = "team_name";
    public static final String POSITION = "position";
    public static final String BATTING_STYLE = "batting_style";
    public static final String BOWLING_STYLE = "bowling_style";
    public static final String COUNTRY = "country";
    public static final String TAB_INDEX = "tab_index";
    public static final String PLAYER_TYPE = "player_type";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // For example, name "A", an empty team and position "B" give "A\nB\n", which trim turns
        // into "A\nB". Null arguments give an empty view.
        StringBuilder lines = new StringBuilder();
        Bundle args = getArguments();
        for (String key : new String[]{PLAYER_NAME, TEAM_NAME, POSITION, BATTING_STYLE, BOWLING_STYLE, COUNTRY}) {
            String value = args == null ? null : args.getString(key);
            if (!TextUtils.isEmpty(value)) {
                lines.append(value).append('\n');
            }
        }
        TextView text = new TextView(inflater.getContext());
        // Trimming drops the last newline, along with any leading space of the first value and
        // trailing space of the last.
        text.setText(lines.toString().trim());
        return text;
    }
}
