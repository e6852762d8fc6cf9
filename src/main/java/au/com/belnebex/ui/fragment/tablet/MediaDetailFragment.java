/*
 * Shows the media named by two arguments: MediaType picks the branch, and MediaJsonModel holds the
 * JSON that Gson parses. Type 2 parses a Video and nests a VideoDetailFragment given its id and
 * title. Any other type with non-empty JSON parses a News and loads its link into the layout's
 * WebView, which it makes visible. Both branches set the host's support action bar title to the
 * media's title.
 */
package au.com.belnebex.ui.fragment.tablet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import au.com.belnebex.R;
import au.com.belnebex.api.controller.media.ArticleMediaController;
import au.com.belnebex.api.controller.media.MediaContent;
import au.com.belnebex.api.model.azure.News;
import au.com.belnebex.api.model.azure.Video;
import au.com.belnebex.ui.fragment.VideoDetailFragment;

import com.google.gson.Gson;

/**
 * The media of the media detail screen, from its arguments: an article (MediaJsonModel holds its
 * News) shows its page; an item (MediaJsonModel holds its Video) plays in the video detail player.
 * The screen's title is the media's title.
 */
public class MediaDetailFragment extends Fragment {

    /**
     * Only MEDIA_TYPE_ITEM is compared. ARTICLE and any other value, including 0 for a missing
     * MediaType, take the article branch.
     */
    public static final int MEDIA_TYPE_ARTICLE = 1;
    public static final int MEDIA_TYPE_ITEM = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // With no JSON the article branch does nothing, and the page stays as the layout left it.
        String json = args.getString("MediaJsonModel", "");
        if (args.getInt("MediaType") == MEDIA_TYPE_ITEM) {
            MediaContent item = new MediaContent(new Gson().fromJson(json, Video.class));
            setTitle(item.getTitle());
            Bundle videoArgs = new Bundle();
            videoArgs.putString("videoId", item.getVideoId());
            videoArgs.putString("videoTitle", item.getTitle());
            Fragment video = new VideoDetailFragment();
            video.setArguments(videoArgs);
            // This is not guarded by savedInstanceState, so each view creation replaces the nested
            // video fragment.
            getChildFragmentManager().beginTransaction().replace(R.id.media_container, video).commit();
        } else if (!json.isEmpty()) {
            ArticleMediaController article = new ArticleMediaController(new Gson().fromJson(json, News.class));
            setTitle(article.getTitle());
            WebView page = view.findViewById(R.id.media_page);
            page.setVisibility(View.VISIBLE);
            // A plain WebViewClient makes link loads stay in this WebView instead of going to
            // another app.
            page.setWebViewClient(new WebViewClient());
            page.loadUrl(article.getLinkUrl());
        }
    }

    /**
     * Assumes the host is an AppCompatActivity whose support action bar is set, as in the base
     * screens that install a toolbar.
     */
    private void setTitle(String title) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
    }
}
