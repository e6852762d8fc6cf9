/*
 * Hides the toolbar entirely when the title argument is empty or missing, instead of showing
 * WebViewFragment's default title.
 */
package app.fragments;

import android.text.TextUtils;

public class TitlelessWebViewFragment extends WebViewFragment {

    @Override
    protected void onContentReady() {
        if (TextUtils.isEmpty(getArguments().getString("title"))) {
            getToolbar().hideToolbar();
        } else {
            super.onContentReady();
        }
    }
}
