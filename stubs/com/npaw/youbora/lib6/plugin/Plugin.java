/*
 * Stand-in for the Plugin class of NPAW's Youbora analytics SDK (com.npaw.youbora.lib6), which no
 * registry serves: it holds the options, the activity and the player adapter that the app hands
 * it, so that the app's code runs. It sends nothing.
 */
package com.npaw.youbora.lib6.plugin;

import android.app.Activity;
import android.content.Context;

import com.npaw.youbora.lib6.exoplayer2.Exoplayer2Adapter;

public class Plugin {

    private final Options options;
    private Activity activity;
    private Exoplayer2Adapter adapter;

    public Plugin(Options options, Context context) {
        this.options = options;
    }

    public Options getOptions() {
        return options;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Exoplayer2Adapter getAdapter() {
        return adapter;
    }

    public void setAdapter(Exoplayer2Adapter adapter) {
        this.adapter = adapter;
    }

    public void removeAdapter() {
        adapter = null;
    }

    public String getPlayerName() {
        return adapter == null ? "" : adapter.getPlayerName();
    }

    public String getPlayerVersion() {
        return adapter == null ? "" : adapter.getPlayerVersion();
    }

    /** Would report an error of the view to the analytics server. */
    public void fireError(String message, String code, String metadata) {
    }

    /** Would end the view on the analytics server. */
    public void fireStop() {
    }
}
