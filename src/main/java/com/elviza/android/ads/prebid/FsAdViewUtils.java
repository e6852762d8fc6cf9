/*
 * Finds header-bidding markers in ad content by collecting the WebViews under a view and reading
 * each one's body HTML through JavaScript, and separately checks a bid with a remote HTTP
 * endpoint. findPrebid gathers WebViews depth-first, then scanFromLast tests them from the last
 * collected back to the first, one asynchronous evaluation at a time, so the listener gets exactly
 * one onPrebidFound or onPrebidNotFound. isPrebid does not use the scan and returns the server's
 * yes-or-no answer.
 */
package com.elviza.android.ads.prebid;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elviza.android.ads.ChocolateLogger;
import com.elviza.android.ads.HttpMessage;

import java.util.ArrayList;
import java.util.List;

final class FsAdViewUtils
{
    private static final String LOG_TAG = "PrebidMediatorU";

    private static final String HB_BIDDER_KEY = "hb_bidder";

    private static final String HB_PB_KEY = "hb_pb";

    private static final String FS_BIDDER_KEY = "fs_bidder";

    private static final String FS_PB_KEY = "fs_pb";

    private static final String BODY_HTML_SCRIPT = "document.body.innerHTML";

    @Nullable
    private static void collectWebViews(@Nullable View root, List<WebView> webViews) {

        // Only ViewGroups are walked, so a plain View is skipped; WebView is itself a ViewGroup,
        // so it is caught here and its own children are not visited.
        if(root instanceof ViewGroup) {

            ViewGroup viewGroup = (ViewGroup) root;

            if(viewGroup instanceof WebView) {

                webViews.add((WebView) viewGroup);

            } else {

                int childCount = viewGroup.getChildCount();

                for (int i = 0; i < childCount; i++) {
                    View child = viewGroup.getChildAt(i);

                    collectWebViews(child, webViews);
                }
            }
        }
    }

    private static void scanFromLast(@NonNull final List<WebView> webViews, @NonNull final FsPbBidderListener listener) {

        // Requires a non-empty list, which findPrebid ensures; an empty list would make get(-1)
        // throw.
        int index = webViews.size() - 1;

        checkWebViewAt(webViews, index, listener);
    }

    private static void checkWebViewAt(@NonNull final List<WebView> webViews, final int index, @NonNull final FsPbBidderListener listener) {

        WebView webView = webViews.get(index);

        // evaluateJavascript delivers the result as a JSON-encoded string, so the HTML arrives
        // quoted and escaped; the next WebView is checked only from inside this callback.
        webView.evaluateJavascript(BODY_HTML_SCRIPT, new ValueCallback<String>() {

            private void tryPreviousWebView() {
                int nextIndex = index - 1;

                // With three WebViews, indexes 2, 1 and 0 are tried in turn, and onPrebidNotFound
                // is called only after index 0 also misses.
                if (nextIndex >= 0) checkWebViewAt(webViews, nextIndex, listener);
                else listener.onPrebidNotFound();
            }

            @Override
            public void onReceiveValue(@Nullable String html) {

                // A match needs both keys of one pair, hb_bidder with hb_pb or fs_bidder with
                // fs_pb; one key alone, or a null result, moves on to the previous WebView.
                if(html != null && (( html.contains(HB_BIDDER_KEY) && html.contains(HB_PB_KEY) ) ||
                        ( html.contains(FS_BIDDER_KEY) && html.contains(FS_PB_KEY) )))
                {
                    listener.onPrebidFound(html + "");
                } else
                    tryPreviousWebView();
            }
        });
    }

    void findPrebid(@Nullable View root, @NonNull FsPbBidderListener listener) {

        if (root == null) {
            listener.onPrebidNotFound();
            return;
        }

        List<WebView> webViews = new ArrayList<>(2);

        collectWebViews(root, webViews);

        if (webViews.size() == 0) {
            listener.onPrebidNotFound();
            return;
        }

        scanFromLast(webViews, listener);
    }

    boolean isPrebid(boolean flog, String p1, String p2, String p3) {

        String url = "https://serve.adserver.example/adserver/ssp/bchk?p1=" + p1 + "&p2=" + p2 + "&p3=" + p3;
        try {

            String response = new HttpMessage(url).getString().trim();

            ChocolateLogger.i(LOG_TAG,"isPrebid response: " + response + " url: " + url);

            // Only a trimmed body of exactly 1 counts as true; any other body, or any exception
            // from the request, yields false.
            return response.equals("1");

        } catch (Exception ex) {

            ChocolateLogger.w(LOG_TAG, "isPrebid failed" + ex);
        }

        return false;
    }
}
